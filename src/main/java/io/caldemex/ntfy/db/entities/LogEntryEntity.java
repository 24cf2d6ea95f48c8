/*
 * Abstract read-only view of a log entry exposing id, timestamp, level, tag, message and exception
 * text, with no setters.
 */
package io.caldemex.ntfy.db.entities;

public abstract class LogEntryEntity {

    public abstract long getId();

    public abstract String getException();


    public abstract long getTimestamp();


    public abstract int getLevel();


    public abstract String getTag();


    public abstract String getMessage();


}
