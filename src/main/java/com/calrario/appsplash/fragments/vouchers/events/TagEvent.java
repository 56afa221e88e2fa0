package com.calrario.appsplash.fragments.vouchers.events;

/**
 * Common type of the voucher tag events, so a receiver can take both applied and removed tags.
 * It holds no data; the subtype says what happened.
 */
public class TagEvent
{
}
