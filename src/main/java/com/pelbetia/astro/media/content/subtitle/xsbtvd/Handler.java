package com.pelbetia.astro.media.content.subtitle.xsbtvd;

/**
 * The subtitle player under the name Manager builds for the "subtitle.xsbtvd" content type.
 */
public class Handler extends SubtitlePlayerAdapter {
}
