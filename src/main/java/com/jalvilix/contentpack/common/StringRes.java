/*
 * Exposes the app's string resource ids as constants for the activity, its dialogs and the
 * document provider, and the tests compare shown text against them.
 */
package com.jalvilix.contentpack.common;

import com.jalvilix.gstflphtropicalhouse2.R;

/**
 * Texts of the activity, its dialogs and the document provider.
 */
public final class StringRes {
	public static final int packName = R.string.pack_name;
	public static final int exitTitle = R.string.exit_title;
	public static final int buttonOk = R.string.button_ok;
	public static final int buttonCancel = R.string.button_cancel;
	public static final int buttonClose = R.string.button_close;
	public static final int buttonRetry = R.string.button_retry;
	public static final int retryTitle = R.string.retry_title;
	public static final int chooserTitle = R.string.chooser_title;
	public static final int permissionTitle = R.string.permission_title;
	public static final int permissionMessage = R.string.permission_message;
	public static final int resultTitle = R.string.result_title;
	/**
	 * This is a format string with two arguments; the install test fills it with the free and the
	 * required megabytes, for example 4 and 10.
	 */
	public static final int resultMessage = R.string.result_message;
	public static final int rootTitle = R.string.root_title;
	/**
	 * The tests build the root's document URI from this string, and the activity test expects the
	 * file browser to be opened on that URI.
	 */
	public static final int rootDocumentId = R.string.root_document_id;
	public static final int dataFolderName = R.string.data_folder_name;
}
