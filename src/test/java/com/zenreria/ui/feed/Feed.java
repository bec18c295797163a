/*
 * Creates users and serials through the backend's own endpoints, using AppScreens.call and
 * registered, and then logs the app in through its login screen. Every user has the password
 * secret1, so login needs only the mobile number.
 */
package com.zenreria.ui.feed;

import com.zenreria.ui.AppScreens;
import com.zenreria.ui.activity.MainActivity;

import static com.zenreria.ui.AppScreens.call;
import static com.zenreria.ui.AppScreens.registered;

/** What users made before a feed test (through the backend's own endpoints), and the app's screens after. */
final class Feed {
    private Feed() {
    }

    /** Registers and logs in a user (password "secret1"); its session id. */
    static String user(String mobile, String nick) throws Exception {
        // The session id is the uidSid field of the JSON that registered returns; serial needs it
        // to act as this user.
        return registered(mobile, nick).get("uidSid").getAsString();
    }

    /** A public serial with tags and one stage per text; its planId. */
    static String serial(String sid, String goal, String tags, String... stages) throws Exception {
        // The planId is the "results" string of the JSON reply; the description is the goal
        // followed by a fixed suffix, and the cover is left empty.
        String planId = call("PlanCtrl/addUserPlan", "uidSid", sid, "goal", goal, "description", goal + "的描述",
                "tags", tags, "cover", "").get("results").getAsString();
        for (String html : stages) {
            // One stage is added per text, in order, so the last text is the newest stage.
            call("PlanCtrl/addPlanStage", "uidSid", sid, "planId", planId, "html", html);
        }
        return planId;
    }

    /** Logs the app in through its login screen: the main shell it opens. */
    static MainActivity login(String mobile) throws Exception {
        // The cast throws ClassCastException if the login did not reach the main shell.
        return (MainActivity) AppScreens.login(mobile, "secret1");
    }
}
