/*
 * Room entity with one row per command set. commandId starts at 0 with autoGenerate on, so Room
 * assigns it on insert; name and commandsList hold the set's name and its unparsed JSON command
 * text.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A command set that the login answer grants (AllowSendCommands): its name and the JSON text of
 * its commands, kept in the users' database.
 */
@Entity
public class CommandModel {
    public @PrimaryKey(autoGenerate = true) long commandId=0;
    public String name;
    public String commandsList;

    public long getCommandId() { return commandId; }

    public void setCommandId(long commandId) { this.commandId = commandId; }

    public void setName(String name) { this.name = name; }

    public void setCommandsList(String commandsList) { this.commandsList = commandsList; }
}
