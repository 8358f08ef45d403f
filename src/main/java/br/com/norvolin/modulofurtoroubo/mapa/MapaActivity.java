/*
 * Shows a Google Map centred on the device's position with the address given by Localizacao, and
 * lets the user confirm it or pick another in LocalizarEnderecoActivity. The confirmed address
 * returns to the caller as JSON under "endereco" with result code 1. Each onResume runs
 * verificarGps, which checks permission, then whether GPS is on, then calls setUpMapIfNeeded while
 * mGoogleMap is still null. The map-ready callback stores the map and calls setUpMap, which
 * refreshes the marker, the camera and txtEnd from localizacao. enderecoSelecionado is shared by
 * setUpMap, AtualizarLocalizacao, onActivityResult and the confirm button, which refuses to act
 * while it is null.
 */
package br.com.norvolin.modulofurtoroubo.mapa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulofurtoroubo.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

public class MapaActivity extends AppCompatActivity implements Localizacao.LocalizacaoListener {

    /**
     * Request code for the location permission request; onRequestPermissionsResult matches on it.
     */
    private static final int ACCESS_LOCATION = 1;

    /**
     * Null until the getMapAsync callback runs. verificarGps uses that null to decide whether to
     * set the map up. onActivityResult uses the map without checking for null.
     */
    private GoogleMap mGoogleMap;

    private Toolbar toolbar;

    private AppCompatTextView txtTituloActivity;

    private Button botaoUsarEsteEndereco;

    private RelativeLayout botaoOutroEndereco;

    private AppCompatTextView txtEnd;

    private AlertDialog mNoGpsDialog;

    private Localizacao localizacao;

    /**
     * Address currently shown and the one returned on confirmation; it can come from Localizacao,
     * from the listener callback, or from the picker's JSON.
     */
    public ClasseEndereco enderecoSelecionado;

    private Gson gson;

    /**
     * Zoom for every camera move. Each my-location tap raises it while it is at most 18: 15, 16,
     * 17, 18, 19, then the check fails and it stays at 19.
     */
    int zoomCamera = 15;

    /**
     * Boxed Doubles unboxed into LatLng; a null value would throw, and in setUpMap that lands in
     * its catch and shows the toast.
     */
    private Double latitude;
    private Double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mapa);

            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            gson = new Gson();

            // Gets this activity, which implements Localizacao.LocalizacaoListener; it is replaced
            // with a new instance once permission is granted at runtime.
            localizacao = new Localizacao(this);

            // No address until the location or the picker gives one; confirming before then asks
            // the user to wait.
            enderecoSelecionado = null;

            // Views must be looked up before configurarElementosTela touches toolbar and
            // txtTituloActivity.
            capturarElementosTela();
            configurarElementosTela();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void capturarElementosTela(){
        try{
            toolbar = (Toolbar) findViewById(R.id.toolbar_simples);
            txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity);
            botaoUsarEsteEndereco = (Button) findViewById(R.id.botaoUsarEsteEndereco);
            botaoOutroEndereco = (RelativeLayout) findViewById(R.id.botaoOutroEndereco);
            txtEnd = (AppCompatTextView) findViewById(R.id.txtEnd);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void configurarElementosTela(){

        try{
            setSupportActionBar(toolbar);

            txtTituloActivity.setText(R.string.titulo_activity_mapa);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            // The navigation icon acts as back. It goes through onBackPressed, not botaoVoltar, so
            // it does not stop GPS itself; onPause stops it when the activity leaves.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops location updates whenever the screen leaves the foreground; the null check covers
        // a failure early in onCreate.
        if(localizacao != null)
            localizacao.stopGPS();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so coming back from the location settings screen
        // or the permission prompt re-checks everything.
        verificarGps();
    }

    public void verificarGps() {
        // When permission is missing, getLocationPermission starts the request and returns false;
        // the rest then continues in onRequestPermissionsResult.
        if (getLocationPermission(null)) {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                createNoGpsDialog();
            } else { // GPS Ativado
                if(mNoGpsDialog != null)
                    mNoGpsDialog.dismiss();

                // Once the map is set up it is not set up again, so an address picked in
                // LocalizarEnderecoActivity (onActivityResult runs before this) stays shown.
                if(localizacao != null && mGoogleMap == null){
                    setUpMapIfNeeded();
                }
            }
        }
    }

    private void createNoGpsDialog() {
        // onResume can run repeatedly while GPS stays off; this guard keeps a second dialog from
        // stacking on one already visible.
        if (mNoGpsDialog != null && mNoGpsDialog.isShowing())
            return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mNoGpsDialog = builder.setMessage("O Serviço de Localização está desativado. Deseja ativar agora?")
                .setPositiveButton("Ativar", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location settings; on return, onResume runs
                        // verificarGps again and dismisses this dialog if GPS is now on.
                        final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(i);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Cancelling ends the screen without setting a result.
                        finish();
                    }
                }).create();
        mNoGpsDialog.show();
    }

    private boolean getLocationPermission(final View view) {
        // Below API 23, permissions are granted at install time, so only newer versions check and
        // request at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
            final int hasLocationPermission = checkSelfPermission(permission);
            if (hasLocationPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            requestPermissions(new String[]{permission}, ACCESS_LOCATION);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case ACCESS_LOCATION: {
                // Only one permission is requested, so exactly one grant is expected. An empty
                // array, as from an interrupted request, is treated like a denial and closes the
                // screen.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    localizacao = new Localizacao(this);
                    // Sets up the map directly here; the GPS-enabled check in verificarGps is not
                    // repeated on this path.
                    setUpMapIfNeeded();
                }
                else {
                    Toast.makeText(this, "Para utilizar esta funcionalidade, é necessário permitir que o aplicativo acesse a sua localização", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }
        }
    }

    @SuppressWarnings("ResourceType")
    private void setUpMapIfNeeded() {
        try{
            SupportMapFragment fragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapFragment);

            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;

                    // Without fine or coarse permission it returns before setUpMap, but mGoogleMap
                    // is already set, so verificarGps will not try the setup again.
                    if ((ActivityCompat.checkSelfPermission(MapaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            && (ActivityCompat.checkSelfPermission(MapaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        return;
                    }
                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
                    // Returning true consumes the tap, so the map's default recentering is skipped
                    // and setUpMap recentres with the increased zoom.
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {

                            if(zoomCamera <= 18)
                                zoomCamera++;

                            setUpMap();

                            return true;
                        }
                    });

                    setUpMap();
                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Always reloads coordinates and address from localizacao, overwriting enderecoSelecionado,
     * including an address picked earlier. Any exception, such as null coordinates, a null address
     * or a null map, becomes the toast.
     */
    private void setUpMap() {
        try{
            latitude = localizacao.getLatitude();
            longitude = localizacao.getLongitude();

            LatLng myCoordenadas = new LatLng(latitude, longitude);

            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(myCoordenadas, zoomCamera);

            enderecoSelecionado = localizacao.getEndereco();

            MarkerOptions markerOptions = new MarkerOptions().position(myCoordenadas).title(enderecoSelecionado.getLogradouro());
            // Clearing first keeps exactly one marker on the map.
            mGoogleMap.clear();
            mGoogleMap.addMarker(markerOptions);
            mGoogleMap.animateCamera(center);

            // Java string concatenation prints missing parts as "null". For example, street "Rua
            // A" with a null number renders as "Rua A, null - ...".
            txtEnd.setText(enderecoSelecionado.getLogradouro() + ", "
                    + enderecoSelecionado.getNumero()   + " - "
                    + enderecoSelecionado.getBairro()   + " - "
                    + enderecoSelecionado.getCidade()   + "/"
                    + enderecoSelecionado.getEstado()   + " - "
                    + "CEP: " + enderecoSelecionado.getCep());
        }
        catch (Exception ex){
            Toast.makeText(this, "Falha ao obter endereço! Reinicie o seu dispositivo e verifique se o serviço de localização está ativo!", Toast.LENGTH_LONG).show();
        }
    }

    public void botaoMinhaLocalizacaoClick(View view){
        try{
            // Null until setUpMap, AtualizarLocalizacao or onActivityResult supplies an address.
            if(enderecoSelecionado != null){

                new AlertDialog.Builder(this)
                        .setTitle("Alerta")
                        .setMessage("Deseja utilizar o endereço: " + txtEnd.getText())
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // Same contract as LocalizarEnderecoActivity: JSON under
                                // "endereco" with result code 1.
                                intent.putExtra("endereco", gson.toJson(enderecoSelecionado));

                                setResult(1, intent);

                                // GPS is stopped before finishing so updates do not outlive the
                                // confirmation.
                                localizacao.stopGPS();

                                finish();
                            }}).setNegativeButton("Não",null).show();
            }
            else{
                Toast.makeText(this, "Aguarde o carregamento do endereço", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void botaoOutroEndereco(View view){
        Intent it = new Intent(MapaActivity.this, LocalizarEnderecoActivity.class);
        // Request code 0 is never checked; onActivityResult looks only at the result code.
        startActivityForResult(it, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 is handled. Backing out of the picker gives RESULT_CANCELED and
        // leaves the map as it was.
        if(resultCode == 1){
            // Use the address picked in LocalizarEnderecoActivity, falling back to the current location
            String enderecoJson = data != null ? data.getStringExtra("endereco") : null;
            enderecoSelecionado = enderecoJson != null
                    ? gson.fromJson(enderecoJson, ClasseEndereco.class)
                    : localizacao.getEndereco();

            latitude = enderecoSelecionado.getLatitude();
            longitude = enderecoSelecionado.getLongitude();

            LatLng posicao = new LatLng(latitude, longitude);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(posicao, zoomCamera);
            MarkerOptions markerOptions = new MarkerOptions().position(posicao).title(enderecoSelecionado.getLogradouro());

            txtEnd.setText(enderecoSelecionado.getLogradouro() + ", "
                    + enderecoSelecionado.getNumero()   + " - "
                    + enderecoSelecionado.getBairro()   + " - "
                    + enderecoSelecionado.getCidade()   + "/"
                    + enderecoSelecionado.getEstado()   + " - "
                    + "CEP: " + enderecoSelecionado.getCep());

            mGoogleMap.clear();
            mGoogleMap.addMarker(markerOptions);
            // Moves the camera without animation, unlike setUpMap, and overrides the position from
            // localizacao until setUpMap runs again.
            mGoogleMap.moveCamera(center);
        }
    }

    /**
     * Stops GPS before finishing. The toolbar navigation uses onBackPressed rather than this
     * method.
     */
    public void botaoVoltar(){
        if(localizacao != null)
            localizacao.stopGPS();

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activitys, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void AtualizarLocalizacao(ClasseEndereco endereco) {
        // setUpMap immediately overwrites this with localizacao.getEndereco(), so the displayed
        // address comes from Localizacao.
        enderecoSelecionado = endereco;
        setUpMap();
    }
}
