package org.dornevia.api.data;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.data.format.Format;
import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.FormatImplementationException;
import org.dornevia.api.exception.IllegalFormatException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.Filter;
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Manejador de Instancias de Tipos de Datos
 * 
 */
public class DataModule {
	
	protected SharedInfo sharedInfo;
	
	/**
	 * This leaves sharedInfo unset. Every other method here reads it.
	 */
	protected DataModule() {
	}
	
	/**
	 * Until CreateFromJDOM runs, formats and loaders stay null and MultidimensionalArrays is
	 * false.
	 */
	protected DataModule(DataTypeModule dtm) {
		sharedInfo = new SharedInfo();
		sharedInfo.dModule = this;
		// The logger is named after DataTypeModule, not DataModule.
		sharedInfo.logger = Logger.getLogger(DataTypeModule.class.getName());
		sharedInfo.logger.info("Data Module");
		sharedInfo.dTModule = dtm;
	}
	
	public DataModule(String config_file, DataTypeModule dtm) throws FileNotFoundException, IOException, AccessImplementationException, FormatImplementationException {
		this(new FileReader(config_file), dtm);
	}
	
	/**
	 * Constructor
	 * Inicializa los aspectos configurables a través del fichero XML
	 * @param config_file stream de entrada para el fichero de configuración
	 * @throws IllegalArgumentException XML malformado
	 */
	public DataModule(Reader config_file, DataTypeModule dtm) throws IOException, AccessImplementationException, FormatImplementationException {
		this(dtm);
		SAXBuilder builder = new SAXBuilder();
		// No se resuelven entidades externas del XML de configuración
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		try {
			doc = builder.build(config_file);
		} catch (JDOMException e) {
			// A parse error becomes an unchecked IllegalArgumentException. I/O errors still arrive
			// as IOException.
			throw new IllegalArgumentException("Malformed XML configuration: " + e.getMessage());
		} finally {
			config_file.close();
		}
		CreateFromJDOM(doc);
	}
	
	/**
	 * Dado un documento xml en jdom en memoria, generamos el módulo
	 * @param doc Documento para configurar el módulo
	 */
	public DataModule(Document doc, DataTypeModule dtm) throws AccessImplementationException, FormatImplementationException {
		this(dtm);
		CreateFromJDOM(doc);
	}
	
	protected void CreateFromJDOM(Document doc) throws AccessImplementationException, FormatImplementationException {
		// The document returned by Util.xmlExtend replaces the given one before any element is
		// read.
		doc = Util.xmlExtend(doc);
		Element config = doc.getRootElement();
		// The root must have a DataConfiguration child. getChild returns null otherwise.
		Element dataConfig = config.getChild("DataConfiguration");
		// The element is optional. parseBoolean gives true only for "true" in any letter case, and
		// any other text gives false.
		if (dataConfig.getChildText("MultidimensionalArrays") != null) {
			sharedInfo.MultidimensionalArrays = Boolean.parseBoolean(dataConfig.getChildText("MultidimensionalArrays"));
		}
		// Formats are built in document order, each through a public constructor taking
		// DataModule. At that moment loaders is still null.
		sharedInfo.formats = new ArrayList<Format>();
		for (Object o : dataConfig.getChildren("Format")) {
			Element format = (Element)o;
			try {
				sharedInfo.formats.add((Format)(Class.forName(format.getAttributeValue("class")).getConstructor(DataModule.class).newInstance(this)));
			} catch (Exception e) {
				// The first format that fails aborts the whole configuration.
				throw new FormatImplementationException(format.getAttributeValue("class"), e);
			}
		}
		// A Loader may list several DataType ids that share one class.
		sharedInfo.loaders = new HashMap<String,String>();
		for (Object o : dataConfig.getChildren("Loader")) {
			Element loader = (Element)o;
			String className = loader.getAttributeValue("class");
			for (Object o2 : loader.getChildren("DataType")) {
				Element dataType = (Element)o2;
				// The id is the element text exactly as written. An id listed under two loaders
				// keeps the later class.
				sharedInfo.loaders.put(dataType.getText(),className);
			}
		}
	}
	
	/**
	 * Obtiene una instancia del dato explícitamente vacío. Puede tomar algún valor por defecto.
	 * @param dataType Tipo de dato.
	 * @return Dato que tiene el Tipo de Dato declarado.
	 * @post \result.getDataType()==dataType
	 */
	public Data newData(DataType dataType)
			throws LoaderImplementationException, StorageCommunicationException,
				ResourceNotFoundException, IncompatibleTypeException, AccessDeniedException {
		return Data.newData(sharedInfo, dataType);
	}
	
	/**
	 * Obtiene una instancia del dato de tipo arreglo
	 * @param dataType Tipo de dato
	 * @param data Conjunto de datos contenidos en el arreglo.
	 * @post \result.getDataType()==dataType && \result.length()==data.length()
	 */
	public ArrayData newData(DataType dataType, List<Data> data)
			throws LoaderImplementationException, IncompatibleTypeException,
				StorageCommunicationException, AccessDeniedException {
		return Data.newData(sharedInfo, dataType, data);
	}

	/**
	 * Obtiene una instancia del dato básico con el valor dado.
	 * @param dataType Tipo de dato.
	 * @return Dato que tiene el Tipo de Dato declarado.
	 * @post \result.getDataType()==dataType
	 */
	public BasicData newData(DataType dataType, String value) throws LoaderImplementationException, AccessDeniedException {
		return Data.newData(sharedInfo, dataType, value);
	}
	
	/**
	 * Obtiene una instancia del dato de tipo compuesto
	 * @param dataType Tipo de dato compuesto.
	 * @param data Conjunto de datos contenidos en los atributos.
	 * @post \result.getDataType()==dataType
	 */
	public ComposedData newData(DataType dataType, Map<String,Data> data)
			throws LoaderImplementationException, StorageCommunicationException,
				ResourceNotFoundException, IncompatibleTypeException, AccessDeniedException {
		return Data.newData(sharedInfo, dataType, data);
	}
	
	/**
	 * Construye un nuevo dato a partir de su representacion en el flujo
	 * @param data Flujo con la representación exterior del dato
	 * @param format Formato en el que está dado el dato
	 * @return El dato conformado por la información de entrada
	 * @throws IllegalFormatException No se cumple el formato
	 * @throws IOException Error de lectura del flujo
	 */
	public Data newData(Reader data, Format format)
			throws StorageCommunicationException, ResourceNotFoundException,
				IncompatibleTypeException, IllegalFormatException, IOException, LoaderImplementationException, AccessDeniedException {
		// The format alone decides how the stream is read and which Data it returns.
		return format.parseData(data);
	}
	
	public DataTypeModule getDataTypeModule() {
		return sharedInfo.dTModule;
	}
	
	//@pre notNull(dataType)
	public Argument[] generateInterface(DataType dataType)
			throws LoaderImplementationException, StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		// The loader must offer a public static generateInterface(SharedInfo, DataType). It is
		// invoked with a null target, and any failure is wrapped.
		if (sharedInfo.loaders.containsKey(dataType.getId())) {
			try {
				Class<?> loader = Class.forName(sharedInfo.loaders.get(dataType.getId()));
				Method method = loader.getMethod("generateInterface", SharedInfo.class, DataType.class);
				return (Argument[])method.invoke(null, sharedInfo, dataType);
			} catch (Exception e) {
				throw new LoaderImplementationException(sharedInfo.loaders.get(dataType.getId()), e);				
			}
		}
		// Without a loader, the type's own interface is used.
		return dataType.generateInterface();
	}
	
	/**
	 * Sirve para obtener la lista de formatos
	 * @return Conjunto de formatos
	 */
	public FilterList<Format> getListOfFormats() {
		return new FilterList<Format>(sharedInfo.formats);
	}
	
	/**
	 * Sirve para obtener los formatos con un nombre específico
	 * @param name Nombre del formato
	 * @return Lista de los formatos con ese nombre
	 */
	//@pre notNull(name) && name.length()>0
	public FilterList<Format> getFormatsByName(final String name) {
		FilterList<Format> list = getListOfFormats();
		list.addFilter(new Filter<Format>(){
			@Override
			public boolean test(Format element) {
				return element.getName().equals(name);
			}});
		return new FilterList<Format>(list);
	}
	
	/**
	 * Sirve para obtener una lista de formatos que sea compatible con un tipo dado
	 * @param dataType El Tipo del formato a buscar
	 * @return Una lista con todos los formatos compatibles con tipo
	 */
	public FilterList<Format> getCompatibleFormats(DataType dataType)
			throws StorageCommunicationException, AccessDeniedException {
		// This is the same selection as Data.getCompatibleFormats, in configuration order.
		FilterList<Format> res = new FilterList<Format>();
		for (Format f : sharedInfo.formats) {
			if (f.isCompatibleWith(dataType)) {
				res.add(f);
			}
		}
		return res;
	}
	
}
