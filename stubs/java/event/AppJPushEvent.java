// Stand-in for the event the push helper posts when a push message arrives (the push service is not served and not
// rebuilt, so nothing posts it).
package event;

public class AppJPushEvent {
}
