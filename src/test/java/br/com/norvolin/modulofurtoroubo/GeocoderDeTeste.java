package br.com.norvolin.modulofurtoroubo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Test-only geocoder for the Geocoder the app creates itself. Robolectric 4.18.1's ShadowGeocoder
 * keeps its answers per instance, where a test can't reach them, and doesn't shadow the synchronous
 * getFromLocationName(String, int) (on android-all 15 it waits 15 s, then throws). This one answers
 * from the addresses below: by coordinates the nearest, by name those whose text holds the name.
 */
@Implements(Geocoder.class)
public class GeocoderDeTeste {

    static final List<Address> ENDERECOS = new ArrayList<>();

    static {
        ENDERECOS.add(endereco("Avenida Afonso Pena", "1212", "Centro", "Belo Horizonte", "30130-005", -19.9227, -43.9378));
        ENDERECOS.add(endereco("Praça da Liberdade", "450", "Funcionários", "Belo Horizonte", "30140-010", -19.9320, -43.9380));
        ENDERECOS.add(endereco("Rua da Liberdade", "15", "Santa Efigênia", "Belo Horizonte", "30260-070", -19.9260, -43.9180));
    }

    private static Address endereco(String rua, String numero, String bairro, String cidade, String cep, double latitude, double longitude) {
        Address endereco = new Address(new Locale("pt", "BR"));
        endereco.setThoroughfare(rua);
        endereco.setSubThoroughfare(numero);
        endereco.setSubLocality(bairro);
        endereco.setLocality(cidade);
        endereco.setAdminArea("MG");
        endereco.setPostalCode(cep);
        endereco.setCountryCode("BR");
        endereco.setLatitude(latitude);
        endereco.setLongitude(longitude);
        return endereco;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
        List<Address> enderecos = new ArrayList<>(ENDERECOS);
        enderecos.sort(Comparator.comparingDouble(e -> Math.hypot(e.getLatitude() - latitude, e.getLongitude() - longitude)));
        return enderecos.subList(0, Math.min(maximo, enderecos.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String nome, int maximo) {
        List<Address> enderecos = new ArrayList<>();
        for (Address endereco : ENDERECOS) {
            String texto = endereco.getThoroughfare() + " " + endereco.getSubLocality() + " " + endereco.getLocality();
            if (enderecos.size() < maximo && texto.toLowerCase().contains(nome.trim().toLowerCase())) {
                enderecos.add(endereco);
            }
        }
        return enderecos;
    }
}
