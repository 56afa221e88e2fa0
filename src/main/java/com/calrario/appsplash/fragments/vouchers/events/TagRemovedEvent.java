/*
 * TagEvent subtype with no members of its own; only its class sets it apart.
 */
package com.calrario.appsplash.fragments.vouchers.events;

public class TagRemovedEvent extends TagEvent
{
}
