/*
 * Lets the user type a place name, geocodes it with Android's Geocoder and lists up to ten
 * matches. The tapped match goes back to the caller as JSON under the "endereco" extra, with
 * result code 1. Submitting a query shows the progress dialog and calls buscarEndereco. That
 * method runs getEnderecosPorNome on a worker thread, then on the UI thread dismisses the dialog
 * and stores the result in _listaEnderecos behind a new adapter. The click listener reads
 * _listaEnderecos by position, so the list and the adapter must be replaced together.
 */
package br.com.norvolin.modulofurtoroubo.mapa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.AdapterLocalizarEndereco;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizarEnderecoActivity extends AppCompatActivity implements Localizacao.LocalizacaoListener{

    private SearchView minhaSearchView;

    private ListView listaEnderecos;

    /**
     * Result of the last search, assigned only in buscarEndereco's UI-thread step. Row position i
     * in the click listener indexes into it. It is null after a search with no matches or a
     * geocoder failure.
     */
    List<ClasseEndereco> _listaEnderecos;

    private Toolbar toolbar;
    private TextView txtTituloActivity;

    private AdapterLocalizarEndereco adapterLocalizarEndereco;

    /**
     * Serializes the chosen ClasseEndereco into the result extra; MapaActivity turns it back with
     * fromJson.
     */
    Gson gson;

    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizar_endereco);

        minhaSearchView = (SearchView) findViewById(R.id.minhaSearchView);
        listaEnderecos = (ListView) findViewById(R.id.listaEnderecos);

        // Created once and reused by every search: shown on submit and dismissed in buscarEndereco
        // even when the result is null.
        progress = new ProgressDialog(this);
        progress.setMessage("Buscando endereços, aguarde...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        gson = new Gson();

        listaEnderecos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                try{
                    Intent intent = new Intent();
                    // A stale or null list makes get throw; the catch below turns that into a
                    // toast instead of a crash.
                    ClasseEndereco enderecoSelecionado = _listaEnderecos.get(i);
                    intent.putExtra("endereco", gson.toJson(enderecoSelecionado));

                    // Result code 1 rather than RESULT_OK, because MapaActivity.onActivityResult
                    // only acts on 1.
                    setResult(1, intent);
                    finish();
                }catch (Exception ex){
                    Toast.makeText(getBaseContext(), "Falha ao acessar lista: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        minhaSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning true marks the submit as handled, so SearchView does not start its own
            // search action. Geocoding runs on a worker thread; the dialog is dismissed when the
            // list is filled.
            @Override
            public boolean onQueryTextSubmit(String query) {

                progress.show();
                minhaSearchView.clearFocus();
                buscarEndereco(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling, so nothing is
                // geocoded until the query is submitted.
                return false;
            }
        });

        minhaSearchView.setFocusable(true);
        minhaSearchView.requestFocus();
        // Keeps the search field expanded so the focus requested above lands on the text input
        // when the screen opens.
        minhaSearchView.setIconifiedByDefault(false);
    }

    /**
     * Each search replaces the list with a new adapter. The geocoder blocks, so it runs on a worker
     * thread and the list is filled on the main thread. Exceptions are only logged.
     */
    public void buscarEndereco(final String input){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if getEnderecosPorNome throws a non-IO exception.
                List<ClasseEndereco> enderecos = null;
                try {
                    enderecos = getEnderecosPorNome(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable below can only capture
                // final or effectively final variables.
                final List<ClasseEndereco> enderecosEncontrados = enderecos;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Dismissed before the adapter is built, so the spinner goes away even
                            // if building the adapter throws.
                            progress.dismiss();

                            _listaEnderecos = enderecosEncontrados;
                            AdapterLocalizarEndereco adapterLocalizarEndereco = new AdapterLocalizarEndereco(LocalizarEnderecoActivity.this, _listaEnderecos);

                            listaEnderecos.setAdapter(adapterLocalizarEndereco);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking geocoder call, so callers must run it off the main thread. It maps each Address
     * into a ClasseEndereco. It returns null, not an empty list, when there are no matches or an
     * IOException occurs; other exceptions propagate to buscarEndereco.
     */
    public List<ClasseEndereco> getEnderecosPorNome(String nomeLocal){
        Geocoder coder = new Geocoder(this, Locale.getDefault());
        List<Address> enderecos;
        List<ClasseEndereco> lstEnderecos = new ArrayList<>();

        try {
            // Asks for at most 10 results; network or backend failures arrive as IOException,
            // handled below.
            enderecos = coder.getFromLocationName(nomeLocal, 10);
            if (enderecos.size() > 0) {

                for(int i =0; i < enderecos.size(); i++){
                    ClasseEndereco endereco = new ClasseEndereco();
                    endereco.setLogradouro(enderecos.get(i).getThoroughfare());
                    endereco.setNumero(enderecos.get(i).getSubThoroughfare());
                    endereco.setBairro(enderecos.get(i).getSubLocality());
                    endereco.setCidade(enderecos.get(i).getLocality());

                    // Example: an Address with getLocality null but getSubAdminArea set gets its
                    // city from the sub-admin area, so the city is less often empty.
                    if(endereco.getCidade() == null){
                        endereco.setCidade(enderecos.get(i).getSubAdminArea());
                    }

                    endereco.setEstado(enderecos.get(i).getAdminArea());
                    endereco.setCep(enderecos.get(i).getPostalCode());
                    // getCountryCode gives the ISO country code, not the country's full name.
                    endereco.setPais(enderecos.get(i).getCountryCode());
                    endereco.setLatitude(enderecos.get(i).getLatitude());
                    endereco.setLongitude(enderecos.get(i).getLongitude());

                    lstEnderecos.add(endereco);
                }
                return lstEnderecos;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Reached for zero matches and for IOException alike; the caller then builds the adapter
        // over null.
        return null;
    }

    /**
     * Required by Localizacao.LocalizacaoListener; this screen ignores location updates.
     */
    @Override
    public void AtualizarLocalizacao(ClasseEndereco endereco) {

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

}
