package com.fendavel.util;

/**
 * A reservation of a scarce resource, the parent of an AbstractChild.
 */
public interface ScarceResourceReservation
{
}
