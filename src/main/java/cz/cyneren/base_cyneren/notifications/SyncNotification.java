/*
 * Declares an empty SyncNotification class with no members.
 */
package cz.cyneren.base_cyneren.notifications;

public class SyncNotification {
}
