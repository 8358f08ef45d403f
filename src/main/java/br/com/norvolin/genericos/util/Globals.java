/*
 * Keeps the app's session state in the default SharedPreferences: login and password pairs,
 * association code, keys, tokens, app version, the avatar, and the user and association objects as
 * Gson JSON. Writes go through one editor created in the constructor and are mostly flushed with
 * apply. Reads fall back to empty strings, zero or false, or to a fresh or null object when
 * parsing fails. refazerLogin and consultarEntradaSessaoAplicativo gather stored values into
 * request objects. efetuarLogoff clears the credentials, user data and last-update date, so
 * isUsuarioLogado and atualizarDadosAssociacao reflect the logout afterwards.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Globals {
	private SharedPreferences _sharedPref;
	private Context _context;
	private SharedPreferences.Editor _editor;
	private Gson _gson;

	public Globals(Context context) {
		this._context = context;
		_sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
		// One editor is shared by every write method. Each put is applied to the in-memory
		// preferences right away, and apply schedules the disk write in the background.
		_editor = _sharedPref.edit();
		_editor.apply();
		_gson = new Gson();
	}

	public void gravarLogin(String login) {
		_editor.putString("LoginAppConnect", login);
		_editor.apply();
	}

	public String consultarLogin() {
		return _sharedPref.getString("LoginAppConnect", "");
	}

	public void gravarLoginBinSat(String login) {
		_editor.putString("LoginBinSat", login);
		_editor.apply();
	}

	public String consultarLoginBinSat() {
		return _sharedPref.getString("LoginBinSat", "");
	}

	public void gravarTipoImagemAvatar(int tipoStatusAvatar) {
		_editor.putInt("TipoImagemAvatar", tipoStatusAvatar);
		_editor.apply();
	}

	public int consultarTipoImagemAvatar() {
		return _sharedPref.getInt("TipoImagemAvatar", -10);
	}

	public void atualizarSituacaoFinanceira(boolean situacaoFinanceira) {
		if (situacaoFinanceira) {
			_editor.putBoolean("SituacaoFinanceira", true);
			_editor.apply();
		} else {
			_editor.putBoolean("SituacaoFinanceira", false);
			_editor.apply();
		}
	}

	public boolean consultarSituacaoFinanceira() {
		return _sharedPref.getBoolean("SituacaoFinanceira", false);
	}

	/**
	 * Rebuilds a login request from the stored association code, login, password and app version,
	 * plus a fresh session entry. The flag for complete data is always set to false.
	 */
	public AutenticacaoDTO refazerLogin() {
		AutenticacaoDTO autenticacaoDTO = new AutenticacaoDTO();
		autenticacaoDTO.setCodigoAssociacao(consultarCodigoAssociacaoLoginUsuario());
		autenticacaoDTO.setLogin(consultarLogin());
		autenticacaoDTO.setSenha(consultarSenha());
		autenticacaoDTO.setVersaoApp(consultarVersaoApp());
		autenticacaoDTO.setDadosCompletos(false);

		autenticacaoDTO.setSessaoAplicativo(consultarEntradaSessaoAplicativo());

		return autenticacaoDTO;
	}

	public void gravarSenha(String senha) {
		_editor.putString("SenhaAppConnect", senha);
		_editor.apply();
	}

	public String consultarSenha() {
		return _sharedPref.getString("SenhaAppConnect", "");
	}

	public void gravarSenhaBinSat(String senha) {
		_editor.putString("SenhaBinSat", senha);
		_editor.apply();
	}

	public String consultarSenhaBinSat() {
		return _sharedPref.getString("SenhaBinSat", "");
	}

	public void gravarCodigoAssociacaoLoginUsuario(int codigoAssociacao) {
		_editor.putInt("CodigoMobileAppConnect", codigoAssociacao);
		_editor.apply();
	}

	public int consultarCodigoAssociacaoLoginUsuario() {
		return _sharedPref.getInt("CodigoMobileAppConnect", 0);
	}

	/**
	 * Reads the first element of a resource integer array. This value does not come from
	 * preferences, so it differs from the code saved at login.
	 */
	public int consultarCodigoAssociacaoPadrao() {
		return _context.getResources().getIntArray(R.array.CODIGOASSOCIACAO)[0];
	}

	public void gravarAutenticacaoExtra(ClasseAutenticacaoExtra autenticacaoExtra) {

		try {
			SharedPreferences.Editor prefsEditor = _sharedPref.edit();
			String json = _gson.toJson(autenticacaoExtra);
			prefsEditor.putString("AutenticacaoExtra", json);
			prefsEditor.apply();
		} catch (Exception ex) {
			Log.d("Global", "ErroAutenticacaoExtra : " + ex.getMessage());
		}

	}

	/**
	 * If reading or parsing throws, the default-constructed object is returned in place of the
	 * stored one.
	 */
	public ClasseAutenticacaoExtra consultarAutenticacaoExtra() {
		ClasseAutenticacaoExtra autenticacaoExtra = new ClasseAutenticacaoExtra();
		try {
			String statusJSON = _sharedPref.getString("AutenticacaoExtra", "");
			autenticacaoExtra = _gson.fromJson(statusJSON, ClasseAutenticacaoExtra.class);
		} catch (Exception ex) {
			Log.d("Global", "ErroLerDadosAutenticacao : " + ex.getMessage());
		}
		return autenticacaoExtra;
	}

	/**
	 * Zeroing the association code and blanking the login and password is enough to make
	 * isUsuarioLogado return false afterwards.
	 */
	public void efetuarLogoff() {
		_editor.putString("LoginAppConnect", "");
		_editor.putString("SenhaAppConnect", "");
		_editor.putInt("CodigoMobileAppConnect", 0);
		_editor.apply();

		apagarDadosUsuario();
		apagarDataUltimaAtualizacao();
	}

	public boolean isUsuarioLogado() {
		String login = consultarLogin();
		String senha = consultarSenha();
		int codigoAssociacaoLogado = consultarCodigoAssociacaoLoginUsuario();
		// All three values must be present: a non-empty login, a non-empty password and an
		// association code above zero.
		return !TextUtils.isEmpty(login) && !TextUtils.isEmpty(senha) && codigoAssociacaoLogado > 0;
	}

	public void gravarDadosUsuario(ClasseAssociado usuario) {

		try {
			String json = _gson.toJson(usuario);
			_editor.putString("DadosUsuarioAppConnect", json);
			_editor.apply();
		} catch (Exception ex) {
			Log.d("Global", "ErroGravarDadosUsuario : " + ex.getMessage());
		}

	}

	public ClasseAssociado consultarDadosUsuario() {
		ClasseAssociado dadosUsuario = new ClasseAssociado();
		try {
			String statusJSON = _sharedPref.getString("DadosUsuarioAppConnect", "");
			dadosUsuario = _gson.fromJson(statusJSON, ClasseAssociado.class);
		} catch (Exception ex) {
			Log.d("Global", "ErroLerDadosUsuario : " + ex.getMessage());
		}
		return dadosUsuario;
	}

	public void gravarChavePrivadaUsuario(String chave) {
		_editor.putString("ChavePrivadaUsuario", chave);
		_editor.apply();
	}

	public String consultarChavePrivada() {
		return _sharedPref.getString("ChavePrivadaUsuario", "");
	}

	public void gravarChavePrivadaV2Usuario(String chave) {
		_editor.putString("ChavePrivadaV2Usuario", chave);
		_editor.apply();
	}

	public String consultarChavePrivadaV2Usuario() {
		return _sharedPref.getString("ChavePrivadaV2Usuario", "");
	}

	public void gravarChavePayments(String chave) {
		_editor.putString("ChavePaymentsUsuario", chave);
		_editor.apply();
	}

	public String consultarChavePaymentsUsuario() {
		return _sharedPref.getString("ChavePaymentsUsuario", "");
	}

	public void gravarAvatarUsuario(Bitmap avatar) {
		try {
			// The old entry is removed first, so if compression or encoding fails, no stale avatar
			// remains.
			_editor.remove("AvatarUsuario");
			_editor.apply();

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Stored as a maximum-quality JPEG encoded in Base64, so any transparency in the
			// bitmap is lost.
			avatar.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			String avatarBase64 = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);

			_editor.putString("AvatarUsuario", avatarBase64);
			_editor.apply();
		} catch (Exception ex) {
			Log.d("Global", "ErroGravarAvatarUsuario: " + ex.getMessage());
		}

	}

	public Bitmap consultarAvatarUsuario() {
		try {
			String avatarEmBase64 = _sharedPref.getString("AvatarUsuario", "");

			// An empty string means no avatar is stored, and null is returned; undecodable bytes
			// also end up as null.
			if (!avatarEmBase64.equalsIgnoreCase("")) {
				byte[] bytes = Base64.decode(avatarEmBase64, Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public void gravarDadosAssociacao(ClasseAssociacao associacao) {

		try {
			String json = _gson.toJson(associacao);
			_editor.putString("DadosAssociacaoAppConnect", json);
			Date dataAtual = new Date();
			Locale ptBr = new Locale("pt", "BR");
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", ptBr);
			String dataAtualFormatada = formatter.format(dataAtual);
			// Saving the association also stamps today's date as dd-MM-yyyy;
			// atualizarDadosAssociacao compares against this stamp.
			_editor.putString("DataUltimaAtualizacaoAppConnect", dataAtualFormatada);
			_editor.apply();
		} catch (Exception ex) {
			Log.d("Global", "ErroGravarDadosAssociacao : " + ex.getMessage());
		}

	}

	public ClasseAssociacao consultarDadosAssociacao() {
		ClasseAssociacao dadosAssociacao = new ClasseAssociacao();
		try {
			String statusJSON = _sharedPref.getString("DadosAssociacaoAppConnect", "");
			dadosAssociacao = _gson.fromJson(statusJSON, ClasseAssociacao.class);
		} catch (Exception ex) {
			Log.d("Global", "ErroLerDadosUsuario : " + ex.getMessage());
		}
		return dadosAssociacao;
	}

	public boolean atualizarDadosAssociacao() {
		int codigoAssociacao = 0;
		ClasseAssociacao dadosAssociacao = consultarDadosAssociacao();
		// The null check covers parsing that yields no object, which leaves the code at 0 and
		// forces a refresh.
		if (dadosAssociacao != null) {
			codigoAssociacao = dadosAssociacao.getCodigo();
		}

		Date dataAtual = new Date();
		Locale ptBr = new Locale("pt", "BR");
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", ptBr);
		String dataAtualFormatada = formatter.format(dataAtual);

		String dataUltimaAtualizacao = consultarDataUltimaAtualizacao();

		// True when no valid association code is stored, or when the last stamp is not today's
		// date; after efetuarLogoff, the blank stamp always differs, so this returns true.
		return (codigoAssociacao <= 0) || !TextUtils.equals(dataAtualFormatada, dataUltimaAtualizacao);
	}

	public ClasseEntradaSessaoAplicativo consultarEntradaSessaoAplicativo() {
		try {
			ClasseEntradaSessaoAplicativo sessaoAplicativo = new ClasseEntradaSessaoAplicativo();
			// Uses the resource default association code, not the one saved at login.
			sessaoAplicativo.setCodigoAssociacao(consultarCodigoAssociacaoPadrao());
			sessaoAplicativo.setVersaoSistemaOperacional(consultarVersaoSistemaOperacional());
			sessaoAplicativo.setSistemaOperacional(consultarSistemaOperacional());
			sessaoAplicativo.setDispositivo(consultarNomeDispositivo());
			sessaoAplicativo.setLogin(consultarLogin());
			sessaoAplicativo.setVersaoApp(consultarVersaoApp());
			return sessaoAplicativo;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any exception while assembling the session data makes this return null, so callers such
		// as refazerLogin may receive a null session.
		return null;
	}

	public ClasseAuditoria consultarAuditoria() {
		try {
			ClasseAuditoria auditoria = new ClasseAuditoria();
			auditoria.setCodigoAssociacao(consultarCodigoAssociacaoPadrao());
			// If the stored user data comes back null, the resulting exception is caught and null
			// is returned.
			auditoria.setIdAssociado(consultarDadosUsuario().getId_associado());
			return auditoria;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public void gravarDeviceToken(String token) {
		_editor.putString("tokenAppConnect", token);
		_editor.apply();
	}

	public String consultarDeviceToken() {
		return _sharedPref.getString("tokenAppConnect", "");
	}

	public void gravarVersaoApp(String versao) {
		_editor.putString("versaoAppConnect", versao);
		_editor.apply();
	}

	public String consultarVersaoApp() {
		return _sharedPref.getString("versaoAppConnect", "");
	}

	public String consultarNomeDispositivo() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the brand when the model name already starts with it; e.g. manufacturer
		// "acme" and model "X1" give "Acme X1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else
			return capitalize(manufacturer) + " " + model;
	}

	private String consultarVersaoSistemaOperacional() {
		String versao = "";
		try {
			versao = Build.VERSION.RELEASE;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		// An empty release string is replaced with a readable placeholder so the session field is
		// never blank.
		if (versao.isEmpty()) {
			versao = "Não Encontrada";
		}

		return versao;
	}

	public String consultarSistemaOperacional() {
		return "Android";
	}

	public void gravarTokenSessaoUsuario(String token) {
		_editor.putString("TokenSessaoUsuario", token);
		_editor.apply();
	}

	public String consultarTokenSessaoUsuario() {
		return _sharedPref.getString("TokenSessaoUsuario", "");
	}

	private void apagarDadosUsuario() {
		// Storing null for a string key removes the entry, so consultarDadosUsuario then parses
		// the empty default.
		_editor.putString("DadosUsuarioAppConnect", null);
		_editor.apply();
	}

	private void apagarDataUltimaAtualizacao() {
		_editor.putString("DataUltimaAtualizacaoAppConnect", "");
		_editor.apply();
	}

	private String consultarDataUltimaAtualizacao() {
		return _sharedPref.getString("DataUltimaAtualizacaoAppConnect", "");
	}

	private static String capitalize(String s) {
		// Null or empty input gives an empty string; only the first character is changed, and the
		// rest is left as it is.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public void gravarPathLogin(String pathLogin) throws Exception {
		try {
			_editor.putString("PathLogin", pathLogin);
			// Unlike the other writers, this one uses commit, which writes synchronously before
			// returning.
			_editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public String consultarPathLogin() {
		return _sharedPref.getString("PathLogin", "");
	}
}
