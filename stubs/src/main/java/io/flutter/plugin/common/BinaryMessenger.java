/* Stand-in for the Flutter engine, which no registry serves here: only the members that the app calls. */
package io.flutter.plugin.common;

/** Holds each channel's handler under the channel's name. */
public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);
}
