/*
 * Carries no data; an instance has meaning only through its type.
 */
package com.bralefen.dispatch;

public class CloseActivityEvent {
}
