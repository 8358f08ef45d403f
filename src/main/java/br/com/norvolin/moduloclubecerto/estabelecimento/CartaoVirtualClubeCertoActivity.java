package br.com.norvolin.moduloclubecerto.estabelecimento;

import br.com.norvolin.moduloclubecerto.R;

/**
 * The member's club card, shown at the establishments: the company, the member's name and CPF, from
 * the same record as "Meus dados".
 */
public class CartaoVirtualClubeCertoActivity extends DadosUsuarioClubeCertoActivity {

    @Override
    protected int layoutTela() {
        return R.layout.activity_cartao_virtual_clube_certo;
    }

    @Override
    protected int tituloTela() {
        return R.string.titulo_cartao_clube_certo;
    }
}
