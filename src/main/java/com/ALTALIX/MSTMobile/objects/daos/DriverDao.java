/*
 * Declares Room access to the DriverModel table: inserts of one driver or many that replace on
 * conflict, an update by id, bulk deletes, reads of all drivers, by id or by driverLetter, a row
 * count and the distinct driverLetter values.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ALTALIX.MSTMobile.objects.dataModels.DriverModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface DriverDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DriverModel driverModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ArrayList<DriverModel> driverModels);

    @Update
    void update(DriverModel driverModel);

    @Query("Delete FROM DriverModel")
    void deleteAll();
    /**
     * Removes every driver whose id is not in the given list, so only the listed drivers remain.
     */
    @Query("Delete FROM DriverModel where id NOT IN (:ids)")
    void deleteAll(ArrayList<Integer> ids);
    @Query("Select * FROM DriverModel")
    List<DriverModel> getAll();
    /**
     * Returns the drivers whose driverLetter equals key, ordered by last name and then first name.
     */
    @Query("Select * FROM DriverModel where driverLetter == :key Order by lastname, firstName")
    List<DriverModel> getAll(String key);
    @Query("Select * FROM DriverModel WHERE id == :id")
    DriverModel getId(int id);

    @Query("Select COUNT(id) FROM DriverModel")
    int count();
    @Query("Select DISTINCT driverLetter FROM DriverModel Order by driverLetter asc")
    List<String> getCategories();
}
