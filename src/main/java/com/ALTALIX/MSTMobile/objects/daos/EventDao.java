/*
 * Declares Room access to the EventModel table: inserts of one event or many that replace on
 * conflict, an update, a read of all rows and a lookup by registrationNumber.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ALTALIX.MSTMobile.objects.dataModels.EventModel;

import java.util.ArrayList;

@Dao
public interface EventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(EventModel eventModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ArrayList<EventModel> eventModels);

    @Update
    void update(EventModel eventModel);
    @Query("Select * FROM EventModel")
    default ArrayList<EventModel> getAll(){
        return null;
    }

    /**
     * Matches uid against the registrationNumber column and returns a single EventModel.
     */
    @Query("Select * FROM EventModel WHERE registrationNumber == :uid")
    EventModel get(String uid);
}
