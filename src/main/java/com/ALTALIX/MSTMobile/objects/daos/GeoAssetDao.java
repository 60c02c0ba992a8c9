/*
 * Declares the Room queries over the GeoAssetModel table. They read all rows, rows filtered by
 * geoType and the isAssigned flag, the distinct types present, or one row by geoId. The writes are
 * inserts that replace rows clashing on a key, updates, a row count and a delete of the whole
 * table.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface GeoAssetDao {
    @Query("Select * FROM GeoAssetModel")
    List<GeoAssetModel> getAll();

    @Query("Select * FROM GeoAssetModel WHERE geoType == :type AND isAssigned == :assigned")
    List<GeoAssetModel> getGeoType(GeoAssetModel.GeoType type, boolean assigned);

    @Query("Select * FROM GeoAssetModel WHERE geoType == :type")
    List<GeoAssetModel> getGeoType(GeoAssetModel.GeoType type);

    /**
     * Runs the same filter as the two-argument getGeoType, matching both the type and the
     * isAssigned flag.
     */
    @Query("Select * FROM GeoAssetModel WHERE geoType == :type AND isAssigned == :assigned")
    List<GeoAssetModel> getGeoTypeForCategory(GeoAssetModel.GeoType type, boolean assigned);

    @Query("Select DISTINCT GeoType FROM GeoAssetModel")
    List<GeoAssetModel.GeoType> getGeoTypes();

    @Query("Select * FROM GeoAssetModel WHERE geoId == :id")
    GeoAssetModel get(int id);

    /**
     * The whole list goes in through one call; a row whose key already exists is replaced rather
     * than failing the insert.
     */
    @Insert(onConflict = REPLACE)
    void insert(ArrayList<GeoAssetModel> model);

    @Insert(onConflict = REPLACE)
    void insert(GeoAssetModel model);

    @Update
    void update(GeoAssetModel model);

    @Query("Select COUNT(geoId) FROM GeoAssetModel")
    int count();

    @Query("Delete FROM GeoAssetModel")
    void deleteAll();
}
