package com.pelbetia.astro.media.protocol.dripfeed;

/**
 * The drip-feed source under the name Manager builds for the "dripfeed" protocol.
 */
public class DataSource extends DripfeedDataSource {
}
