/*
 * Carries one fulfilment time string, set at construction and replaceable through its setter; no
 * format is checked.
 */
package com.calrario.appsplash.model.events;

public class FulfilmentTimeSelectedEvent {

    private String fulfilmentTime;

    public FulfilmentTimeSelectedEvent(String fulfilmentTime) {
        this.fulfilmentTime = fulfilmentTime;
    }

    public String getFulfilmentTime() {
        return fulfilmentTime;
    }

    public void setFulfilmentTime(String fulfilmentTime) {
        this.fulfilmentTime = fulfilmentTime;
    }
}
