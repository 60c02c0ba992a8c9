/*
 * Declares the Room queries for the User table. It supports whole-row insert and update, a
 * one-column setter for each stored filter and preference, lookups by id, by login plus domain or
 * by the active flag, and deletion by id.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ALTALIX.MSTMobile.objects.dataModels.User;

import java.util.List;

@Dao
public interface UserDao {

    /**
     * Returns the SQLite row id of the new row. With REPLACE, an existing row with the same
     * primary key is dropped and rewritten, so every column comes from the passed object.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertUser(User user);

    /**
     * Writes every column of the row whose primary key matches user. A user with no stored row is
     * not created.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateUser(User user);

    /**
     * Each setter from here on rewrites one column for the given id and leaves the rest of the row
     * as it was. An id with no row changes nothing.
     */
    @Query("Update User SET  assignmentFilterSITE = :sitesFilter WHERE id == :id")
    void updateAssignmentFilterSite(long id, String sitesFilter);

    @Query("Update User SET  assignmentFilterCIRCLE = :circlesFilter WHERE id == :id")
    void updateAssignmentFilterCircle(long id, String circlesFilter);

    @Query("Update User SET  assignmentFilterPOLYGON = :polygonsFilter WHERE id == :id")
    void updateAssignmentFilterPolygon(long id, String polygonsFilter);

    @Query("Update User SET  assignmentFilterROUTE = :routesFilter WHERE id == :id")
    void updateAssignmentFilterRoute(long id, String routesFilter);

    @Query("Update User SET  fleetFilter = :fleetFilter WHERE id == :id")
    void updateFleetFilter(long id, String fleetFilter);

    @Query("Update User SET showDriversPage = :showDriverspage WHERE id == :id")
    void updateShowDriversPage(long id, boolean showDriverspage);

    @Query("Update User SET showGeoAssetsPage = :showGeoAssetspage WHERE id == :id")
    void updateShowGeoAssetsPage(long id, boolean showGeoAssetspage);

    @Query("Update User SET clusterMarkers = :clusterMarkers WHERE id == :id")
    void updateUserClusterMarkers(long id, boolean clusterMarkers);

    @Query("Update User SET showcaseCompleted = :showcaseCompleted WHERE id == :id")
    void updateShowcaseCompleted(long id, boolean showcaseCompleted);

    @Query("Update User SET speedInMiles = :speedInMiles WHERE id == :id")
    void updateUserSpeedInMiles(long id, boolean speedInMiles);

    @Query("Update User SET showByReg = :showByReg WHERE id == :id")
    void updateUserShowByReg(long id, boolean showByReg);

    @Query("Update User SET localtime = :localtime WHERE id == :id")
    void updateUserLocalTime(long id, boolean localtime);

    @Query("Update User SET siteShareOptions = :siteShareOptions WHERE id == :id")
    void updateSiteShareOptions(long id,String siteShareOptions);

    @Query("Update User SET vehicleShareOptions = :vehicleShareOptions WHERE id == :id")
    void updateVehicleShareOptions(long id,String vehicleShareOptions);

    @Query("Select * FROM User")
    List<User> getAllUsers();

    /**
     * Room returns null when no row has this id.
     */
    @Query("Select * FROM User WHERE id == :id")
    User getUser(long id);

    /**
     * The NOCASE collation applies only to the loginId comparison. A login typed in any case
     * matches, while domainName must match exactly.
     */
    @Query("Select * FROM User WHERE loginId == :loginId COLLATE NOCASE AND domainName == :domainName")
    User getUser(String loginId, String domainName);

    @Query("Update User SET active=:active WHERE id == :id")
    void updateUserActive(long id, boolean active);

    /**
     * Room stores booleans as 0 or 1, so this returns the users whose active flag is true.
     */
    @Query("Select * FROM User WHERE active = 1")
    List<User> getAllActiveUsers();

    @Query("Delete FROM User WHERE id == :id")
    void deleteUser(long id);
}
