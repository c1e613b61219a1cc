/*
 * Shows a Google map where the user picks a place by tapping the map, dragging the marker or
 * typing a name. The chosen place gets a marker and a 100 m circle, and reverse geocoding fills
 * the marker's title and snippet. onCreate checks Play services, then requests the map. onMapReady
 * passes it to setUpMap, which stores it and registers the listeners. It then positions the camera
 * and builds and connects a GoogleApiClient for location services. The map, marker, circle and
 * client are fields shared by the listeners, the search handler and the options menu, which
 * switches map type or animates to the last known location.
 */
package com.melvolio.salattime;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.melvolio.salattime.india.R;

import java.io.IOException;
import java.util.List;

@TargetApi(11)
public class MapActivity extends androidx.fragment.app.FragmentActivity implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.maps.OnMapReadyCallback {

  // Google Map
  com.google.android.gms.maps.GoogleMap map;
  /**
   * Built and connected in onMapReady, and only after a map has been stored. It stays null if that
   * never happens, which both the currentLocation menu item and onDestroy check for.
   */
  private com.google.android.gms.common.api.GoogleApiClient apiClient;

  /**
   * The marker and circle for the chosen place. showLocation sets both in the same call and
   * removeMarkers clears both in the same call, so they are normally both null or both set.
   */
  com.google.android.gms.maps.model.Marker selectedMarker;
  com.google.android.gms.maps.model.Circle circle;

  /**
   * Jumps without animation to the point at the given zoom. It is used for the start view and for
   * search results, while the current-location menu item animates instead.
   */
  private void moveCamera(double latitude, double longitude, float zoom) {

    LatLng latLng = new LatLng(latitude, longitude);
    CameraUpdate update = com.google
      .android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoom);
    map.moveCamera(update);
  }

  /**
   * Replaces any previous selection, so at most one marker and one circle are on the map. The
   * marker is draggable so onMarkerDragEnd can move it to a new place.
   */
  private void showLocation(Address address, double latitude, double longitude) {

    if (selectedMarker != null) {
      removeMarkers();
    }

    LatLng latLng = new LatLng(latitude, longitude);

    com.google.android.gms.maps.model.MarkerOptions markerOptions =
      new com.google.android.gms.maps.model.MarkerOptions().
        title(address.getLocality()).
        position(latLng).
        draggable(true).
        icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker());

    // A null or empty country name is simply
    // not passed on to the options.
    String country = address.getCountryName();
    if (country != null && country.length() > 0) {
      markerOptions.snippet(country);
    }

    selectedMarker = map.addMarker(markerOptions);

    // Colors are ARGB. The fill is blue at alpha 0x33 (51 of 255, about 20 percent opaque), the
    // stroke is the same blue fully opaque, and the radius is in meters.
    com.google.android.gms.maps.model.CircleOptions circleOptions =
      new com.google.android.gms.maps.model.CircleOptions()
        .strokeWidth(3.0F)
        .fillColor(0x330000FF)
        .strokeColor(0xFF0000FF)
        .center(latLng)
        .radius(100.0);

    circle = map.addCircle(circleOptions);
  }

  /**
   * Hides the soft keyboard attached to the view's window, so the map is visible again after a
   * search.
   */
  @TargetApi(3)
  private void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) this
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(),
      0);
  }

  /**
   * Adopts the given map and registers its listeners only on the first call, while map is still
   * null; later calls keep the stored map. Returns whether a map is now available.
   */
  private boolean setUpMap(com.google.android.gms.maps.GoogleMap googleMap) {
    if (map == null) {
      // The map that the SupportMapFragment handed to onMapReady.
      map = googleMap;
      if (map != null) {
        // set up callbacks
        map.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {

          // Returning null keeps the map's default window frame and makes it ask getInfoContents
          // for the body.
          @Override
          public View getInfoWindow(com.google.android.gms.maps.model.Marker arg0) {
            return null;
          }

          @Override
          public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
            // Inflated anew each time a window opens. Latitude and longitude come from the
            // marker's current position, so a dragged marker shows its new coordinates.
            View infoWindow = getLayoutInflater().inflate(R.layout.info_window, null);

            TextView tvLocality = (TextView) infoWindow.findViewById(R.id.tvLocality);
            TextView tvLat = (TextView) infoWindow.findViewById(R.id.tvLat);
            TextView tvLng = (TextView) infoWindow.findViewById(R.id.tvLng);
            TextView tvSnippet = (TextView) infoWindow.findViewById(R.id.tvSnippet);

            LatLng mLatLng = marker.getPosition();

            tvLocality.setText(marker.getTitle());
            tvLat.setText("Latitude: " + mLatLng.latitude);
            tvLng.setText("Longitude: " + mLatLng.longitude);
            tvSnippet.setText(marker.getSnippet());
            return infoWindow;
          }
        });

        map.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {

          @Override
          public void onMapClick(LatLng latLng) {
            // Reverse geocodes the tapped point to at most one address. An I/O failure or an empty
            // result returns early and leaves the current selection unchanged.
            Geocoder g = new Geocoder(MapActivity.this);
            java.util.List<Address> result = null;
            try {
              result = g
                .getFromLocation(latLng.latitude,
                  latLng.longitude, 1);
            } catch (IOException e) {
              e.printStackTrace();
              return;
            }
            if (result == null || result.isEmpty()) {
              return;
            }
            Address address = result.get(0);

            // The tapped coordinates place the marker and circle; the address supplies only the
            // title and country.
            showLocation(address, latLng.latitude, latLng.longitude);
          }

        });

        map.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {

          @Override
          public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
            String msg = marker.getTitle() + " (" + marker.getPosition().latitude
              + ", " + marker.getPosition().longitude + ")";
            Toast.makeText(MapActivity.this, msg,
              Toast.LENGTH_SHORT)
              .show();
            // Returning false lets the map also run its default click handling, such as opening
            // the info window.
            return false; // not handled
          }
        });

        map.setOnMarkerDragListener(new com.google.android.gms.maps.GoogleMap.OnMarkerDragListener() {

          @Override
          public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {
          }

          @Override
          public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {
          }

          @Override
          public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {

            Geocoder g = new Geocoder(MapActivity.this);
            LatLng latLng = marker.getPosition();
            // The circle is recentered before geocoding, so it stays on the marker even when the
            // lookup fails and the method returns early.
            if (circle != null) {
              circle.setCenter(latLng);
            }
            List<Address> result = null;
            try {
              result = g
                .getFromLocation(latLng.latitude,
                  latLng.longitude, 1);
            } catch (IOException e) {
              e.printStackTrace();
              return;
            }
            if (result == null || result.isEmpty()) {
              return;
            }
            Address address = result.get(0);
            // Title and snippet take the new place's values; showInfoWindow then redraws the
            // window so the change is visible at once.
            marker.setTitle(address.getLocality());
            marker.setSnippet(address.getCountryName());

            marker.showInfoWindow();
          }
        });
      }
    }
    return (map != null);
  }

  /**
   * Assumes selectedMarker and circle are both set. showLocation calls this only after checking
   * selectedMarker, and it assigns the two together.
   */
  private void removeMarkers() {
    selectedMarker.remove();
    selectedMarker = null;

    circle.remove();
    circle = null;
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    // Runs once apiClient.connect succeeds; the current-location menu item works only after this
    // point.
    Toast.makeText(this, "Ready to map!", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
  }

  @Override
  protected void onDestroy() {
    // apiClient is null when the map never became ready, so there is nothing to disconnect.
    if (apiClient != null) {
      apiClient.disconnect();
    }
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When Play services are unavailable, neither the layout nor a map is requested, so the screen
    // stays empty apart from the dialog or toast.
    if (checkPlayServices()) {
      setContentView(R.layout.activity_map);
      // Try to obtain the map from the SupportMapFragment; onMapReady goes on once it arrives.
      ((com.google.android.gms.maps.SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map))
        .getMapAsync(this);
    }
  }

  @Override
  public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
    // Camera setup and the location client are created only when a map was actually stored;
    // otherwise only a toast is shown.
    if (setUpMap(googleMap)) {
      // move camera to show Australia
      moveCamera(-33.867487, 151.20699, 15f);
      apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this).addApi(com.google.android.gms.location.LocationServices.API)
        .addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this)
        .addOnConnectionFailedListener((com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener) this).build();

      // Connecting happens after both callback interfaces are registered, so the connection
      // callback onConnected(Bundle) can reach this activity.
      apiClient.connect();

    } else
      Toast.makeText(
        MapActivity.this,
        "Map not connected!",
        Toast.LENGTH_SHORT).show();
  }

  public boolean checkPlayServices() {
    int resultCode = com.google
      .android.gms.common.GooglePlayServicesUtil
      .isGooglePlayServicesAvailable(this);
    if (resultCode == 0) {
      // Google Play Service APK is up to date.
      return true;
    } else {
      // Recoverable problems show the platform's error dialog and others a toast; both paths
      // return false.
      if (com.google.android.gms.common.GooglePlayServicesUtil
        .isUserRecoverableError(resultCode)) {
        com.google
          .android.gms.common.GooglePlayServicesUtil
          .getErrorDialog(resultCode, this,
            9001) // 9001 is an arbitrary request code
          .show();
      } else {
        Toast.makeText(MapActivity.this,
          "Can't connect to mapping service",
          Toast.LENGTH_SHORT).show();
      }
      return false;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  /**
   * Forward geocodes the text in editText1 to at most one address, then moves the camera and marks
   * that place. An IOException from the geocoder goes to the caller. A name with no match leaves
   * the map unchanged.
   */
  public void geoLocate(View v) throws IOException {

    hideKeyboard(v);

    TextView tv = (TextView) findViewById(R.id.editText1);
    String locationName = tv.getText().toString();
    Geocoder g = new Geocoder(this);
    List<Address> result = g.getFromLocationName(
      locationName, 1);
    if (result != null && result.size() > 0) {

      Address address = result.get(0);
      double latitude = address.getLatitude();
      double longitude = address.getLongitude();

      moveCamera(latitude, longitude, 15f);      // move
      // the
      // camera
      // to
      // the
      // location
      // searched
      // for

      showLocation(address, latitude, longitude);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    if (map == null) {
      return super.onOptionsItemSelected(item);
    }
    // Before the map is ready, no item is handled. Each map-type item passes its raw type value to
    // setMapType. Every handled case still ends in the superclass call below.
    switch (item.getItemId()) {
      case R.id.mapTypeNormal:
        map
          .setMapType(1);
        break;
      case R.id.mapTypeSatellite:
        map
          .setMapType(2);
        break;
      case R.id.mapTypeTerrain:
        map
          .setMapType(3);
        break;
      case R.id.mapTypeHybrid:
        map
          .setMapType(4);
        break;
      case R.id.mapTypeNone:
        map
          .setMapType(0);
        break;
      case R.id.currentLocation:
        // Permissions are requested only when neither fine nor coarse location passes the check.
        // The item then stops, so it must be chosen again once permission is granted.
        if (androidx.core.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0
          && androidx.core.app.ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
          androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 0);
          break;
        }
        // The fused provider needs a connected client; until onConnected has run, this path only
        // shows a toast.
        if (apiClient == null || !apiClient.isConnected()) {
          Toast.makeText(this, "Couldn't connect!",
            Toast.LENGTH_SHORT).show();
          break;
        }
        Location location = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(
          apiClient);
        // getLastLocation can return null when no fix is cached. Otherwise the camera animates to
        // the fix at zoom 15.
        if (location == null)
          Toast.makeText(this, "Couldn't connect!",
            Toast.LENGTH_SHORT).show();
        else {
          LatLng ll = new LatLng(location.getLatitude(),
            location.getLongitude());
          CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory
            .newLatLngZoom(ll, 15f);
          map.animateCamera(update);
        }
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
