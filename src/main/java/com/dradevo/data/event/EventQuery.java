/*
 * Declares the contract for running raw SQL and getting back a list of event models.
 */
package com.dradevo.data.event;

import com.dradevo.model.EventModel;

import java.util.List;

public interface EventQuery {
    List<EventModel> query(String sql, String[] selectionArgs);
}
