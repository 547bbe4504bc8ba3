/*
 * Mutable event holding a list position and an integer action code; both view holders fill it in
 * and post it on the default EventBus.
 */
package com.beltetor.voicechanger.model.event;

public class FileActionEvent {
    private int position;
    private int action;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
