/*
 * Declares the Room queries over the SiteModel table: all sites, sites of one categoryDesc, or one
 * site by geoId. It also declares inserts that replace clashing rows, updates, a row count, the
 * distinct category names and a full delete.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface SiteDao {
    @Query("Select * FROM SiteModel")
    List<SiteModel> getAll();

    @Query("Select * FROM SiteModel WHERE categoryDesc == :category")
    List<SiteModel> getAll(String category);

    @Query("Select * FROM SiteModel WHERE geoId == :id")
    SiteModel get(int id);

    @Insert(onConflict = REPLACE)
    void insert(ArrayList<SiteModel> model);

    @Insert(onConflict = REPLACE)
    void insert(SiteModel model);

    @Update
    void update(SiteModel model);

    @Query("Select COUNT(geoId) FROM SiteModel")
    int count();

    /**
     * Each category name appears once; if any row has a NULL categoryDesc, those rows yield a
     * single null entry.
     */
    @Query("Select DISTINCT categoryDesc FROM SiteModel")
    List<String> getSiteCategories();

    @Query("Delete FROM SiteModel")
    void deleteAll();
}
