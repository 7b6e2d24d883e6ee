package com.pelbetia.astro.media.content.video.xdripfeed;

/**
 * The drip-feed player under the name Manager builds for the "video.xdripfeed" content type.
 */
public class Handler extends DripfeedPlayerAdapter {
}
