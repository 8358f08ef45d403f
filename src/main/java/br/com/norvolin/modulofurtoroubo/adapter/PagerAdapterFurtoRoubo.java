/*
 * Supplies the two pages of a ViewPager: page 0 is fragmentNovoAviso and page 1 is
 * fragmentHistoricoFurtoRoubo, each built through novaInstancia with the member given to the
 * constructor and titled from TITLES by the same index.
 */
package br.com.norvolin.modulofurtoroubo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.modulofurtoroubo.controllers.fragmentHistoricoFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.controllers.fragmentNovoAviso;

public class PagerAdapterFurtoRoubo extends FragmentPagerAdapter {

    /*Declaração de ATRIBUTOS*/
    String[] TITLES = {"Novo Aviso","Histórico"};
    private ClasseAssociado _associado;

    public PagerAdapterFurtoRoubo(FragmentManager fm, ClasseAssociado associado) {
        super(fm);
        this._associado = associado;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new Fragment();
        // getCount keeps positions at 0 and 1; any other position falls through and returns the
        // blank Fragment created above.
        switch (position){
            case 0:
                fragment = fragmentNovoAviso.novaInstancia(_associado);
                break;
            case 1:
                fragment = fragmentHistoricoFurtoRoubo.novaInstancia(_associado);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return  2;
    }
}
