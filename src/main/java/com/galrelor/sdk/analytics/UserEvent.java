package com.galrelor.sdk.analytics;

import android.os.Bundle;

/**
 * <p> Type of user log. </p>
 *
 */
public interface UserEvent {
    /**
     * <p> Registering users. </p>
     */
    void onCompleteRegistration(String method);

    /**
     * <p> User entry. </p>
     */
    void onUserLogin(String method);

    /**
     * <p> Character upgrade. </p>
     */
    void onRoleUp(String roleId, String roleName);

    /**
     * <p> User purchases. </p>
     */
    void onPurchase(String productId, String price, String currency);

    /**
     * <p> User enters the purchase page. </p>
     */
    void onInitiateCheckout(String price, String currency);

    /**
     * <p> User completes the tutorial. </p>
     */
    void onCompleteTutorial(String tutorialId, String description, boolean success);

    /**
     * <p> User starts the tutorial. </p>
     */
    void onStartTutorial(String tutorialId, String description);

    /**
     * <p> User starts the level. </p>
     */
    void onStartLevel(String level);

    /**
     * <p> User reaching the level. </p>
     */
    void onAchieveLevel(String level);

    /**
     * <p> User unlocks achievement. </p>
     */
    void onUnlockAchievement(String achievementId, String description);

    /**
     * <p> Users do custom events. </p>
     */
    void onLogEvent(String eventName, Bundle params);
}
