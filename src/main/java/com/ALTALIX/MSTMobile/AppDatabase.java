/*
 * Room database that stores seven entity types under schema version 3 and uses Converters for
 * field types Room cannot store directly. The class is abstract, so instances come from Room's
 * builder rather than from new, and Room generates the concrete subclass. Each abstract accessor
 * returns the DAO for one table: vehicles, geo assets, sites, drivers and fleets.
 */
package com.ALTALIX.MSTMobile;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.ALTALIX.MSTMobile.misc.Converters;
import com.ALTALIX.MSTMobile.objects.daos.DriverDao;
import com.ALTALIX.MSTMobile.objects.daos.FleetDao;
import com.ALTALIX.MSTMobile.objects.daos.GeoAssetDao;
import com.ALTALIX.MSTMobile.objects.daos.SiteDao;
import com.ALTALIX.MSTMobile.objects.daos.VehicleDao;
import com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel;
import com.ALTALIX.MSTMobile.objects.dataModels.DriverModel;
import com.ALTALIX.MSTMobile.objects.dataModels.FleetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.oldDataModels.EventModel;

/**
 * Changing any listed entity's schema requires raising version, and Room then needs a migration
 * path from 3. AssignmentModel and EventModel are stored but have no DAO accessor here.
 */
@Database(entities = {EventModel.class, VehicleModel.class, GeoAssetModel.class, SiteModel.class, DriverModel.class, FleetModel.class, AssignmentModel.class}, version = 3)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {

    public abstract VehicleDao vehicleDao();
    public abstract GeoAssetDao geoAssetDao();
    public abstract SiteDao siteDao();
    public abstract DriverDao driverDao();
    public abstract FleetDao fleetDao();


}
