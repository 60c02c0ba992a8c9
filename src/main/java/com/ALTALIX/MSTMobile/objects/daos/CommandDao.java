/*
 * Declares Room access to the CommandModel table: an insert that replaces on conflict, deletes of
 * all rows or of one row by commandId, and reads of all rows or of one row by commandId.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ALTALIX.MSTMobile.objects.dataModels.CommandModel;

import java.util.List;

@Dao
public interface CommandDao {
    /**
     * Returns the row id of the written row; when the key clashes with an existing row, the old
     * row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(CommandModel commandModel);

    @Query("Delete FROM CommandModel")
    void deleteAll();
    @Query("Delete FROM CommandModel WHERE commandId == :commandId")
    void deleteCommand(long commandId);
    @Query("Select * FROM CommandModel")
    List<CommandModel> getAll();
    @Query("Select * FROM CommandModel WHERE commandId == :commandId")
    CommandModel getCommand(long commandId);
}
