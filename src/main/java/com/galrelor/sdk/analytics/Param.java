package com.galrelor.sdk.analytics;

/**
 * Bundle keys read by the call filters. Each value must be stored under the type listed, because
 * it is read back with the matching getter.
 */
public interface Param {
    /**
     * <p> Achievement unique identification or code. </p>
     * <p> Android - {@link String} </p>
     */
    String ACHIEVEMENT_ID = "achievement_id";

    /**
     * <p> Description of the achievement or tutorial. </p>
     * <p> Android - {@link String} </p>
     */
    String DESCRIPTION = "description";

    /**
     *
     * <p> Level Description Value. </p>
     * <p> Android - {@link String} </p>
     */
    String LEVEL = "level";

    /**
     * <p> Whether the tutorial succeeded. </p>
     * <p> Android - {@link Boolean} </p>
     */
    String SUCCESS = "success";

    /**
     * <p> Tutorial unique identification or code. </p>
     * <p> Android - {@link String} </p>
     */
    String TUTORIAL_ID = "tutorial_id";
}
