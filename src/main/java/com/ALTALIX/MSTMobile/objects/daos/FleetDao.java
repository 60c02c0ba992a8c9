/*
 * Declares Room access to the FleetModel table: inserts that replace on conflict, an update, bulk
 * deletes, reads of all fleets, by id or by company and fleet name, and a row count.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ALTALIX.MSTMobile.objects.dataModels.FleetModel;

import java.util.List;

@Dao
public interface FleetDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FleetModel fleetModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<FleetModel> fleetModelList);

    @Update
    void update(FleetModel fleetModel);

    @Query("Delete FROM FleetModel")
    void deleteAll();
    /**
     * Keeps only the fleets whose id is in the list and removes the rest.
     */
    @Query("Delete FROM FleetModel where id NOT IN (:ids)")
    void deleteAll(List<Integer> ids);

    @Query("Select * FROM FleetModel")
    List<FleetModel> getAll();

    @Query("Select * FROM FleetModel WHERE id == :id")
    FleetModel getId(int id);

    /**
     * Both companyName and name must match for a row to be returned as the single FleetModel.
     */
    @Query("Select * FROM FleetModel WHERE  companyName == :companyName AND name == :name")
    FleetModel getFleet(String companyName, String name);

    @Query("Select COUNT(id) FROM FleetModel")
    int count();
}
