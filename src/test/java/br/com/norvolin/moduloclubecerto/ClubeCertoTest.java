package br.com.norvolin.moduloclubecerto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloclubecerto.dto.EntradaLoginClubeCertoDTO;
import br.com.norvolin.moduloclubecerto.estabelecimento.CartaoVirtualClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.estabelecimento.DadosUsuarioClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.login.ControleLoginClubeCerto;
import br.com.norvolin.moduloclubecerto.login.SelecionarEmpresaClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.login.WebViewClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.principal.PrincipalClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.util.AutenticacaoClubeCertoListner;
import br.com.norvolin.moduloclubecerto.util.GlobalsClubeCerto;
import br.com.norvolin.moduloclubecerto.util.MeuBusProvider;
import servidor.Servidor;

public class ClubeCertoTest extends TesteBase {

    /**
     * The screen that opens the club as the home screen does, and tells of its answers alike.
     */
    public static class TelaInicial extends AppCompatActivity implements AutenticacaoClubeCertoListner {
        boolean sucesso;

        @Override
        public void onAutenticacaoClubeCertoConcluidaComSucesso() {
            sucesso = true;
        }

        @Override
        public void onAutenticacaoClubeCertoConcluidaComErro(String mensagemErro) {
            Toast.makeText(this, mensagemErro, Toast.LENGTH_LONG).show();
        }
    }

    @After
    public void esvaziarBusClubeCerto() throws Exception {
        Field registrados = MeuBusProvider.class.getDeclaredField("_registrados");
        registrados.setAccessible(true);
        ((List<?>) registrados.get(null)).clear();
    }

    private static TelaInicial entrarNoClube(String codigoAssociacao) {
        TelaInicial tela = Robolectric.buildActivity(TelaInicial.class).setup().get();
        Globals globals = new Globals(tela);
        EntradaLoginClubeCertoDTO dto = new EntradaLoginClubeCertoDTO();
        dto.setDispositivo(globals.consultarNomeDispositivo());
        dto.setCpf(globals.consultarDadosUsuario().getCpf());
        dto.setVersaoSo(globals.consultarSistemaOperacional());
        dto.setVersaoApp(globals.consultarVersaoApp());
        dto.setSistemaOperacional(globals.consultarSistemaOperacional());
        new ControleLoginClubeCerto(tela, codigoAssociacao, tela).requisitarLogin(dto);
        return tela;
    }

    private static Intent proximaTela(TelaInicial tela) {
        esperar(() -> tela.sucesso);
        return shadowOf(tela).getNextStartedActivity();
    }

    /**
     * Maria enters the club from the home screen, with the association's code, and its home opens.
     */
    private static PrincipalClubeCertoActivity abrirClube() throws Exception {
        entrar("52998224725", "senha123");
        TelaInicial tela = entrarNoClube(RuntimeEnvironment.getApplication().getString(R.string.CODIGOASSOCIACAO_CLUBECERTO));
        PrincipalClubeCertoActivity clube = Robolectric.buildActivity(PrincipalClubeCertoActivity.class, proximaTela(tela)).setup().get();
        esperar(() -> ((RecyclerView) clube.findViewById(R.id.recyclerEstabelecimentos)).getChildCount() == 3);
        return clube;
    }

    private static Intent escolherNoMenu(PrincipalClubeCertoActivity clube, int item) {
        ((NavigationView) clube.findViewById(R.id.navigation_clube_certo)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(clube).getNextStartedActivity();
    }

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void entraNoClubePelaTelaInicialComOCodigoDaAssociacao() throws Exception {
        entrar("52998224725", "senha123");
        TelaInicial tela = entrarNoClube(RuntimeEnvironment.getApplication().getString(R.string.CODIGOASSOCIACAO_CLUBECERTO));

        Intent principal = proximaTela(tela);
        assertEquals(PrincipalClubeCertoActivity.class.getName(), principal.getComponent().getClassName());
        assertEquals(TelaInicial.class.getName(), principal.getStringExtra("PathLogin"));
        assertEquals("1", principal.getStringExtra("CodigoAssociacaoClubeCerto"));
    }

    @Test
    public void comVariasEmpresasOAssociadoEscolheUma() throws Exception {
        entrar("52998224725", "senha123");
        TelaInicial tela = entrarNoClube(null);
        SelecionarEmpresaClubeCertoActivity selecao = Robolectric.buildActivity(SelecionarEmpresaClubeCertoActivity.class, proximaTela(tela)).setup().get();

        ListView empresas = selecao.findViewById(R.id.listaEmpresasClubeCerto);
        assertEquals(2, empresas.getAdapter().getCount());
        assertEquals("Norvolin Proteção Veicular", empresas.getAdapter().getItem(0));
        shadowOf(empresas).performItemClick(1);

        Intent principal = shadowOf(selecao).getNextStartedActivity();
        assertTrue(selecao.isFinishing());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, principal.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PrincipalClubeCertoActivity clube = Robolectric.buildActivity(PrincipalClubeCertoActivity.class, principal).setup().get();
        RecyclerView lista = clube.findViewById(R.id.recyclerEstabelecimentos);
        esperar(() -> lista.getChildCount() == 1);
        assertEquals("Norvolin Motos", texto(clube.getWindow().getDecorView(), R.id.text_title_activity));
        assertEquals("Oficina Duas Rodas", texto(lista.getChildAt(0), R.id.nomeEstabelecimentoClubeCerto));
    }

    @Test
    public void mostraOsEstabelecimentosDaEmpresa() throws Exception {
        PrincipalClubeCertoActivity clube = abrirClube();

        RecyclerView lista = clube.findViewById(R.id.recyclerEstabelecimentos);
        assertEquals(View.INVISIBLE, clube.findViewById(R.id.progress_clube_certo).getVisibility());
        View primeiro = lista.getChildAt(0);
        assertEquals("Auto Peças Central", texto(primeiro, R.id.nomeEstabelecimentoClubeCerto));
        assertEquals("Automotivo", texto(primeiro, R.id.categoriaEstabelecimento));
        assertEquals("15%", texto(primeiro, R.id.txtDesconto));
        assertEquals("Até 20%", texto(lista.getChildAt(1), R.id.txtDesconto));
        assertEquals(View.GONE, lista.getChildAt(2).findViewById(R.id.txtDesconto).getVisibility());
        // Picasso hands its images over after a delay, by the clock Robolectric holds still.
        esperar(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) primeiro.findViewById(R.id.logo_estabelecimento)).getDrawable() != null;
        });
    }

    @Test
    public void meusDadosMostraORegistroDoAssociadoNaEmpresa() throws Exception {
        Intent dados = escolherNoMenu(abrirClube(), R.id.drawer_item_meus_dados);

        View tela = Robolectric.buildActivity(DadosUsuarioClubeCertoActivity.class, dados).setup().get().getWindow().getDecorView();
        assertEquals("MARIA APARECIDA SOUZA", texto(tela, R.id.txtNomeClubeCerto));
        assertEquals("529.982.247-25", texto(tela, R.id.txtCpfClubeCerto));
        assertEquals("maria@exemplo.com.br", texto(tela, R.id.txtEmailClubeCerto));
        assertEquals("Norvolin Proteção Veicular", texto(tela, R.id.txtEmpresaClubeCerto));
    }

    @Test
    public void selecionarEmpresaAbreAEscolha() throws Exception {
        Intent selecao = escolherNoMenu(abrirClube(), R.id.drawer_item_selecionar_empresa);

        assertEquals(SelecionarEmpresaClubeCertoActivity.class.getName(), selecao.getComponent().getClassName());
    }

    @Test
    public void cartaoMostraOCartaoDoClube() throws Exception {
        Intent cartao = escolherNoMenu(abrirClube(), R.id.drawer_item_cartao);

        View tela = Robolectric.buildActivity(CartaoVirtualClubeCertoActivity.class, cartao).setup().get().getWindow().getDecorView();
        assertEquals("Norvolin Proteção Veicular", texto(tela, R.id.txtEmpresaClubeCerto));
        assertEquals("MARIA APARECIDA SOUZA", texto(tela, R.id.txtNomeClubeCerto));
        assertEquals("529.982.247-25", texto(tela, R.id.txtCpfClubeCerto));
    }

    @Test
    public void sairVoltaATelaDeOndeOClubeFoiAberto() throws Exception {
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        globals.gravarPathLogin("br.com.norvolin.modulologin.controllers.LoginActivity");
        PrincipalClubeCertoActivity clube = abrirClube();

        Intent volta = escolherNoMenu(clube, R.id.drawer_item_sair);

        assertEquals(TelaInicial.class.getName(), volta.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, volta.getFlags());
        assertTrue(clube.isFinishing());
        assertNull(new GlobalsClubeCerto(clube).consultarLoginEmpresa());
        assertEquals("br.com.norvolin.modulologin.controllers.LoginActivity", globals.consultarPathLogin());
    }

    @Test
    public void umCpfSemCadastroNoClubeVaiAoCadastro() throws Exception {
        entrar("11144477735", "joao2024");
        TelaInicial tela = entrarNoClube("1");
        esperar(() -> ShadowToast.shownToastCount() == 1);

        assertEquals("CPF não cadastrado no Clube Certo. Faça seu cadastro.", ShadowToast.getTextOfLatestToast());
        WebViewClubeCertoActivity cadastro = Robolectric.buildActivity(WebViewClubeCertoActivity.class, shadowOf(tela).getNextStartedActivity()).setup().get();
        assertEquals(cadastro.getString(R.string.url_cadastro_clube_certo), shadowOf((WebView) cadastro.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void umaEmpresaSemRegistroAtivoEOClubeForaDoArSaoErros() throws Exception {
        entrar("52998224725", "senha123");
        TelaInicial tela = entrarNoClube("7");
        esperar(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Não foi possível realizar login: Não foi encontrado nenhuma empresa com o código 7", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        Servidor.parar();
        try {
            tela = entrarNoClube("1");
            esperar(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            Servidor.iniciar();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
