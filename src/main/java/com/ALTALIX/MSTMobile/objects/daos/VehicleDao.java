/*
 * Declares the Room queries for the VehicleModel table. It covers reading all vehicles or those of
 * one fleet, company/fleet or registration, replacing inserts of one or many rows, updates, and
 * clearing the table.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface VehicleDao {

    @Query("Select * FROM VehicleModel")
    List<VehicleModel> getAllVehicles();

    /**
     * Yields each distinct company/fleet pair once as a single string: company C1 and fleet F1
     * give "C1/F1". getCompanyFleet accepts that same string back.
     */
    @Query("SELECT DISTINCT company || '/' || fleet from VehicleModel Order by company,fleet asc")
    List<String> getCompanyFleets();

    @Query("Select * FROM VehicleModel WHERE id == :uid")
    VehicleModel getId(int uid);

    @Query("Select * FROM VehicleModel WHERE fleet == :fleet")
    List<VehicleModel> getFleet(String fleet);

    @Query("Select * FROM VehicleModel WHERE company || '/' || fleet == :companyFleet")
    List<VehicleModel> getCompanyFleet(String companyFleet);

    @Query("Select * FROM VehicleModel WHERE registrationNumber == :reg")
    VehicleModel get(String reg);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(VehicleModel note);

    /**
     * Any stored vehicle that shares a primary key with one in the list is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(ArrayList<VehicleModel> note);

    @Update
    public void update(VehicleModel vehicle);

    @Query("Delete FROM VehicleModel")
    public void deleteAll();
}
