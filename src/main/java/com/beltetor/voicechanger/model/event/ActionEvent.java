/*
 * Empty event class with no fields or behaviour of its own.
 */
package com.beltetor.voicechanger.model.event;

public class ActionEvent {
}
