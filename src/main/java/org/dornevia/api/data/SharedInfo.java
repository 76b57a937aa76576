package org.dornevia.api.data;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.data.format.Format;
import org.dornevia.api.datatype.DataTypeModule;

/**
 * One instance is built per DataModule and shared by every Data it creates, so configuration read
 * later is seen by all of them.
 */
public class SharedInfo {
	public Logger logger;
	
	public DataModule dModule;
	
	public DataTypeModule dTModule;
	
	/**
	 * Instancias de todos los formatos de importación/exportación
	 */
	public List<Format> formats;
	
	/**
	 * Tipos que se cargan con otras instancias de dato definidas por el usuario del API.<br>
	 * Especificación: &lt;Loader class="[nombre de la clase que implementa]"&gt; &lt;DataType&gt;[nombre del tipo]&lt;/DataType&gt;&lt;/Loader&gt;
	 */
	public Map<String,String> loaders;
	
	/**
	 * The default is false. While false, no array may contain another array.
	 */
	public boolean MultidimensionalArrays;
}
