/*
 * Receives a commit or cancel decision for an AuditEntity at a list position.
 */
package com.zenreria.ui.interfaces;

import com.zenreria.ui.group.entity.AuditEntity;

public interface AuditCallback {
    public void commit(boolean isRight,int position,AuditEntity ae);
    public void cancel(boolean isRight,int position,AuditEntity ae);
}
