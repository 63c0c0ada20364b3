/*
 * Empty class with no fields or methods, so any meaning rests on its type alone.
 */
package com.valdanix.app.main.dailywork.machine.eventbus;

public class DeviceRefreshEvent {
}
