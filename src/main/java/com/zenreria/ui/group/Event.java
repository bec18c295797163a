package com.zenreria.ui.group;

/**
 * EventBus events of the group screens and of the delete confirmation.
 */
public class Event {

    /**
     * The user confirmed a deletion in the delete dialog.
     */
    public static class delete {
    }

    /**
     * A group was shared or left; screens showing it close.
     */
    public static class Finish {
    }

    /**
     * Group members or modules changed; member lists reload.
     */
    public static class refresh {
    }

    /**
     * A member's role changed.
     */
    public static class update {
    }

    /**
     * The group's stage list has been loaded.
     */
    public static class RequestSuccess {
    }

    /**
     * The group page was pulled to refresh; its tabs reload.
     */
    public static class RefreshGroupInfo {
    }
}
