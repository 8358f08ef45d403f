/*
 * Tracks the device position and turns it into an address. The constructor subscribes to the GPS
 * and network providers if location permission is already granted. Each fix is stored and, when
 * the context implements LocalizacaoListener, is geocoded and handed to it. Without a fix the
 * getters fall back on the providers' last known location and then on 0.0. stopGPS must be called
 * when the owner stops, or updates keep arriving.
 */
package br.com.norvolin.genericos.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

import br.com.norvolin.genericos.objetodominio.ClasseEndereco;

/**
 * The device's location: it listens to the GPS and network providers while permitted, falls back on
 * the last known fix, and turns the fix into an address through the geocoder. A context that
 * implements LocalizacaoListener hears of each new fix.
 */
public class Localizacao implements LocationListener {

    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it back to recognize this request.
     */
    private static final int CODIGO_PERMISSAO_LOCALIZACAO = 4;

    public interface LocalizacaoListener {
        void AtualizarLocalizacao(ClasseEndereco endereco);
    }

    private Context _context;
    private LocationManager _locationManager;
    /**
     * Stays null until onLocationChanged first runs; the last-known fallbacks in getLocalizacao
     * never store into it.
     */
    private Location _localizacao;

    public Localizacao(Context context) {
        _context = context;
        _locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Runs only once, so a permission granted after construction brings no updates until a new
        // instance is made.
        try {
            if (temPermissao()) {
                // Both providers may be subscribed, and whichever reports last overwrites the
                // stored fix. A provider missing on the device is skipped, because requesting it
                // would throw.
                for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (_locationManager.getAllProviders().contains(provedor)) {
                        // Updates come at most every 5000 ms and after 10 m of movement, and are
                        // delivered on the main looper, so onLocationChanged runs on the UI
                        // thread.
                        _locationManager.requestLocationUpdates(provedor, 5000, 10, this, Looper.getMainLooper());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either precision is enough to listen, unlike verificarPermissaoDeLocalizacaoFinal, which
     * accepts only fine location.
     */
    private boolean temPermissao() {
        return ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The latest fix, or the last one the providers know; null when there is none.
     */
    public Location getLocalizacao() {
        // The fallback is skipped once a live fix exists, and it is never used without permission,
        // so getLastKnownLocation is not called unpermitted.
        if (_localizacao == null && temPermissao()) {
            try {
                // GPS is tried before network, so an older GPS fix wins over a newer network one.
                for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location ultima = _locationManager.getLastKnownLocation(provedor);
                    if (ultima != null) {
                        return ultima;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _localizacao;
    }

    public double getLatitude() {
        Location localizacao = getLocalizacao();
        // Without any fix the result is 0.0, never an exception; getEndereco then geocodes 0.0,
        // 0.0.
        return localizacao == null ? 0.0 : localizacao.getLatitude();
    }

    public double getLongitude() {
        Location localizacao = getLocalizacao();
        return localizacao == null ? 0.0 : localizacao.getLongitude();
    }

    /**
     * The address of the current fix, as the geocoder gives it; only the coordinates when it gives
     * none.
     */
    public ClasseEndereco getEndereco() {
        // getLatitude and getLongitude each call getLocalizacao, so the fallback lookup runs
        // twice.
        ClasseEndereco endereco = new ClasseEndereco();
        endereco.setLatitude(getLatitude());
        endereco.setLongitude(getLongitude());
        try {
            // getFromLocation is synchronous and asks for one result at most; when called from
            // onLocationChanged it runs on the main thread.
            List<Address> enderecos = new Geocoder(_context, Locale.getDefault()).getFromLocation(endereco.getLatitude(), endereco.getLongitude(), 1);
            if (enderecos != null && !enderecos.isEmpty()) {
                Address address = enderecos.get(0);
                endereco.setLogradouro(address.getThoroughfare());
                endereco.setNumero(address.getSubThoroughfare());
                endereco.setBairro(address.getSubLocality());
                // Some results have no locality but do have a sub-admin area, which then serves as
                // the city.
                endereco.setCidade(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
                endereco.setEstado(address.getAdminArea());
                endereco.setCep(address.getPostalCode());
                endereco.setPais(address.getCountryCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endereco;
    }

    /**
     * Removes this listener from every provider it was registered on; after this no more fixes
     * arrive, until a new instance is made.
     */
    public void stopGPS() {
        try {
            _locationManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only fine location, so a user who granted just coarse location is reported as not
     * permitted.
     */
    public boolean verificarPermissaoDeLocalizacaoFinal(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void obterPermissaoDeLocalizacaoFinal(Activity activity) {
        // Both permissions are requested together; the answer arrives asynchronously in the
        // activity, not here.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, CODIGO_PERMISSAO_LOCALIZACAO);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored before notifying, so a listener that calls getLocalizacao inside
        // AtualizarLocalizacao sees this new fix.
        _localizacao = location;
        if (_context instanceof LocalizacaoListener) {
            ((LocalizacaoListener) _context).AtualizarLocalizacao(getEndereco());
        }
    }

    /**
     * The listener's other callbacks do nothing; only fixes matter here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
