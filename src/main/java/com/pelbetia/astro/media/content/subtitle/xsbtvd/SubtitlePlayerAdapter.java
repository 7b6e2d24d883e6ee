/*
 * Adapts a subtitle stream to the broadcast player lifecycle. The data source only supplies a
 * locator string, and every lifecycle step is a no-op. The one real piece of work is registering
 * an overlay text control built from the content handler that the locator resolves to. Start and
 * stop are always permitted.
 */
package com.pelbetia.astro.media.content.subtitle.xsbtvd;

import com.pelbetia.astro.media.BroadcastPlayer;
import com.pelbetia.astro.media.OverlayTextControlImpl;
import com.pelbetia.astro.selector.ServiceSelectionHelper;

import java.awt.Component;
import java.io.IOException;

import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;

public class SubtitlePlayerAdapter extends BroadcastPlayer
{


    @Override
    protected Component createControlPanel() {
        return null;
    }

    @Override
    protected Component createVisualComponent() {
        return null;
    }

    @Override
    protected boolean canStart() {
        return true;
    }

    @Override
    protected void doSetSource(DataSource source) throws IOException, IncompatibleSourceException
    {
        // Only the locator text is kept, and addControls later resolves it, so the source must be
        // set before controls are added.
        locator = source.getLocator().toString();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void doDeallocate()
    {
    }

    @Override
    protected void doPrefetch()
    {
    }

    @Override
    protected void doRealize()
    {
    }

    @Override
    protected void setMediaTimeInternal(Time now)
    {
    }

    @Override
    protected void setRateInternal(float rate)
    {
    }

    @Override
    protected boolean canStop()
    {
        return true;
    }


    @Override
    protected boolean addControls() {
        OverlayTextControlImpl ctrl = new OverlayTextControlImpl(ServiceSelectionHelper.getContentHandler(locator), this);
        addControl(ctrl);
        addDestroyable(ctrl);
        return true;
    }

}
