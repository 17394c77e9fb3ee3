package com.lorvetro.export;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Container zum Transportieren von Objekten innerhalb einer Java VM über die
 * Zwischenablage, z.B. innerhalb eines Drag&Drop-Vorgangs.
 */
public final class LocalObjectTransferable implements Transferable {

	private Object data;

	/**
	 * This MIME type means the receiver gets the very same object reference, which only works
	 * inside the same JVM.
	 */
	private static DataFlavor LOCAL_FLAVOR = new DataFlavor(
			"application/x-java-jvm-local-objectref; class=java.lang.Object",
			"Local Object");
	
	/**
	 * Kapselt das Objekt als <b>Referenz</b>.
	 * @param data Wird als Referenz verwendet.
	 */
	public LocalObjectTransferable( Object data ) {
		this.data = data;
	}

	/**
	 * Gibt das erzeugte Datenformat zurück.
	 * @return Datenformat (Referenz).
	 */
	public final DataFlavor[] getTransferDataFlavors() {
		// A new array on each call, so callers cannot change a shared one.
		return new DataFlavor[] {
			LOCAL_FLAVOR
		};
	}

	/**
	 * Gibt an, ob das angegebene Datenformat gekapselt ist.
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public final boolean isDataFlavorSupported( DataFlavor flavor ) {
		// A null flavor throws NullPointerException here.
		return flavor.equals(LOCAL_FLAVOR);
	}

	/**
	 * Gibt das gekapselte Objekt zurück bzw. null, wenn das angegebene Datenformat
	 * nicht übereinstimmt.
	 * @param flavor Gewünschtes Datenformat.
	 * @return Objekt oder Referenz (implizit), wenn Datenformat
	 *         übereinstimmt, sonst {@code null}.
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public final Object getTransferData( DataFlavor flavor ) {
		// Any other flavor gives null rather than throwing UnsupportedFlavorException.
		if (flavor.equals(LOCAL_FLAVOR)) {
			return data;
		}

		return null;
	}
}
