/*
 * Holds one side-menu entry: its name and an int icon value, each read and written through plain
 * accessors. It is Serializable so it can be placed in an Intent or a Bundle.
 */
package br.com.norvolin.moduloprincipal.objetodominio;

import java.io.Serializable;

public class ClasseMenuLateral implements Serializable {
    private String nomeMenu;
    private int iconeMenu;

    public String getNomeMenu() {
        return nomeMenu;
    }

    public void setNomeMenu(String nomeMenu) {
        this.nomeMenu = nomeMenu;
    }

    public int getIconeMenu() {
        return iconeMenu;
    }

    public void setIconeMenu(int iconeMenu) {
        this.iconeMenu = iconeMenu;
    }
}
