/*
 * Contract for views that initialise themselves and react to theme-change EventBusMessages.
 */
package com.zenreria.ui.interfaces;

import com.zenreria.ui.common.EventBusMessage;

public interface ThemeViewRule {
    public void init();

    public void onThemeChange(EventBusMessage message);

    public void changeTheme();
}
