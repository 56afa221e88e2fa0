/*
 * Holds no state; only the class identity distinguishes this event.
 */
package com.calrario.appsplash.model.events;

public class YoutubeBackEvent {

    public YoutubeBackEvent() {
    }

}
