package com.galrelor.sdk.analytics;

/**
 * <p> User event log. </p>
 */
public interface Event {
    /**
     * <p> User completes tutorial. </p>
     */
    String COMPLETE_TUTORIAL = "complete_tutorial";
    /**
     * <p> User starts tutorial. </p>
     */
    String START_TUTORIAL = "start_tutorial";
    /**
     * <p> User starts level. </p>
     */
    String START_LEVEL = "start_level";
    /**
     * <p> User achieves level. </p>
     */
    String ACHIEVE_LEVEL = "achieve_level";
    /**
     * <p> User unlocks achievement. </p>
     */
    String UNLOCK_ACHIEVEMENT = "unlock_achievement";

    /**
     * Custom event names starting with any of these are rejected by LogEventCallFilter. The match
     * is case-sensitive, so "Firebase_x" is allowed.
     */
    String[] KEEP_PREFIXES = new String[]{
            "firebase_", "google_", "ga_",
    };

    /**
     * Custom event names exactly equal to one of these are rejected. The five constants above
     * never reach this check, because logEvent routes them to their own filters.
     */
    String[] KEEP_FIELDS = new String[]{
            "event"
            , "ad_activeview"
            , "ad_click"
            , "ad_exposure"
            , "ad_impression"
            , "ad_query"
            , "adunit_exposure"
            , "app_clear_data"
            , "app_uninstall"
            , "app_update"
            , "error"
            , "first_open"
            , "first_visit"
            , "in_app_purchase"
            , "notification_dismiss"
            , "notification_foreground"
            , "notification_open"
            , "notification_receive"
            , "os_update"
            , "screen_view"
            , "session_start"
            , "user_engagement"
    };
}
