// Stand-in for the native middleware: a content handler, the player of one content (a component
// of a service, a media file or URL, or a drip-fed stream). It keeps its status, its video
// window, its volume and mute, the decoder data handed to it and the listener of its media events.
package com.pelbetia.astro;

public class IServiceContentHandler
{
	public enum Error_t { Error_OK, Error_FAILED }

	public enum Status_t { Status_UNINITIALIZED, Status_DISCONNECTED, Status_FETCHING, Status_READY,
		Status_STARTING, Status_STARTED, Status_PAUSING, Status_PAUSED, Status_RESUMING, Status_STOPPING,
		Status_UNLOADING, Status_UNKNOWN }

	private Status_t status = Status_t.Status_READY;
	private final ServiceContentPtr content;
	private final IServiceContextPtr context;
	private final IVisualPlayerControlPtr videoWindow = new IVisualPlayerControlPtr();
	private final IAudioPlayerControlPtr audioVolume = new IAudioPlayerControlPtr();
	private AudioPlayerPtr audioPlayer = new AudioPlayerPtr();
	private VideoPlayerPtr videoPlayer = new VideoPlayerPtr();
	IMediaEventListenerPtr mediaListener;

	/** A handler in READY state for the content, presented in the given service context. */
	public IServiceContentHandler(ServiceContentPtr content, IServiceContextPtr context)
	{
		this.content = content;
		this.context = context;
	}

	public static ResourceProxyPtr dynamic_pointer_cast_to_ResourceProxyPtr(IServiceContentHandlerPtr handler)
	{
		return new ResourceProxyPtr(handler.get());
	}

	public Status_t getStatus()
	{
		return status;
	}

	public Error_t fetch()
	{
		status = Status_t.Status_READY;
		return Error_t.Error_OK;
	}

	public Error_t start()
	{
		status = Status_t.Status_STARTED;
		return Error_t.Error_OK;
	}

	public Error_t stop()
	{
		status = Status_t.Status_READY;
		return Error_t.Error_OK;
	}

	public Error_t pause()
	{
		if (status != Status_t.Status_STARTED)
			return Error_t.Error_FAILED;
		status = Status_t.Status_PAUSED;
		return Error_t.Error_OK;
	}

	public Error_t resume()
	{
		if (status != Status_t.Status_PAUSED)
			return Error_t.Error_FAILED;
		status = Status_t.Status_STARTED;
		return Error_t.Error_OK;
	}

	public void unload()
	{
		status = Status_t.Status_DISCONNECTED;
	}

	public ServiceContentPtr getServiceContent()
	{
		return content;
	}

	public IServiceContextPtr getServiceContext()
	{
		return context;
	}

	public IVisualPlayerControlPtr getServiceContentHandlerControl_VideoWindow()
	{
		return videoWindow;
	}

	public IAudioPlayerControlPtr getServiceContentHandlerControl_AudioVolume()
	{
		return audioVolume;
	}

	public AudioPlayerPtr getServiceContentHandlerControl_AudioPlayer()
	{
		return audioPlayer;
	}

	public VideoPlayerPtr getServiceContentHandlerControl_VideoPlayer()
	{
		return videoPlayer;
	}

	/** Broadcast side: the data the audio and video decoders report for this content (null: unchanged). */
	public void setDecoders(AudioPlayerPtr audio, VideoPlayerPtr video)
	{
		if (audio != null)
			audioPlayer = audio;
		if (video != null)
			videoPlayer = video;
	}

	/** Broadcast side: the player reports a media event (type 1 ends the media) to its listener. */
	public boolean sendMediaEvent(int type)
	{
		if (mediaListener == null || mediaListener.isNull())
			return false;
		return mediaListener.get().onMediaEvent(new MediaEvent(type));
	}
}
