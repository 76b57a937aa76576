package org.dornevia.api.service;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SModule;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Clase sucesora de ServiceModule que actua como un entorno seguro (@see org.dornevia.api.secure.SModule). El objeto de tipo SSharedInfo compartido por los demas objetos que conforman este modulo es utilizado para controlar los permisos de usuario. Este modulo debe configurarse en el xml de configuracion
 * utilizando el elemento root 'ServiceConfiguration' y 'Main', y en el subelemento
 * 'ServiceConfiguration' hay que agregar un elemento llamado 'AccessType' con un atributo 'type'
 * con el nombre de la clase Java que implementa los accesos a la capa de almacenamiento. El
 * contenido del elemento 'AccessType' puede tener cualquier formato, dependiendo de la
 * implementacion del acceso. En el caso de las clases desarrolladas para este paquete, se utiliza
 * el siguiente formato:
 * 
 * * Para el acceso por archivos xml se debe incluir un subelemento llamado 'Config', con el
 * atributo 'file' cuyo valor es el nombre del archivo de configuracion.
 * * Para el acceso mediante JDBC se pueden incluir los siguentes subelementos:
 * ** Class: El valor debe ser el nombre de la clase JDBC.
 * ** Url: El valor debe ser la url de acceso a la base de datos.
 * ** User: El valor debe ser el usuario para acceder a la base de datos.
 * ** Password: El valor debe ser la contrasena del usuario.
 * 
 * ServiceModule(String,DataTypeModule) ServiceModule(Reader,DataTypeModule)
 * ServiceModule(Document,DataTypeModule) SSharedInfo AccessDeniedException
 * 
 * 
 */
public class SServiceModule extends ServiceModule implements SModule {

  /**
   * Objeto con la informacion compartida por los demas componentes del modulo.
   */
  protected SSharedInfo sharedInfo;

  /**
   * Leaves sharedInfo null. Every method in this class dereferences it, so a subclass using this
   * constructor must assign an SSharedInfo before calling any of them.
   */
  protected SServiceModule() {
  }

  /**
   * Constructor de clase a partir de un modulo de tipos de datos.
   * 
   * @param dtm Modulo de tipos de datos utilizado por el modulo.
   */
  protected SServiceModule(DataTypeModule dtm) {
    sharedInfo = new SSharedInfo();
    // The logger is named after ServiceModule, not this class, so secure and plain modules write
    // to the same log category.
    sharedInfo.logger = Logger.getLogger(ServiceModule.class.getName());
    sharedInfo.logger.info("Secure Service Module");
    sharedInfo.DTModule = dtm;
  }

  /**
   * Constructor de clase a partir de un nombre de archivo de configuracion xml.
   * 
   * @param config_file Cadena con el nombre del archivo de configuracion xml.
   * 
   * @throws FileNotFoundException Es lanzado cuando no se puede acceder al archivo de
   * configuracion.
   * 
   * @throws AccessImplementationException Es lanzado cuando es imposible cargar alguna de las clase
   * de acceso.
   * 
   * @throws IOException Es lanzado cuando no se puede acceder al archivo de configuracion.
   */
  public SServiceModule(String config_file, DataTypeModule dtm) throws FileNotFoundException,
      AccessImplementationException, IOException {
    super(config_file, dtm);
  }

  /**
   * Constructor de clase a partir de un objeto de tipo Reader.
   * 
   * @param config_file Objeto con el flujo de caracteres del archivo de configuracion xml.
   * 
   * @throws AccessImplementationException Es lanzado cuando es imposible cargar alguna de las clase
   * de acceso.
   * 
   * @throws IOException Es lanzado cuando no se puede acceder al archivo de configuracion.
   * 
   * @see java.io.Reader
   */
  public SServiceModule(Reader config_file, DataTypeModule dtm) throws AccessImplementationException,
      IOException {
    super(config_file, dtm);
  }

  /**
   * Constructor de clase a partir de un objeto Document de jdom.
   * 
   * @param doc Objeto Document que contiene la configuracion del modulo.
   * 
   * @throws AccessImplementationException Es lanzado cuando es imposible cargar alguna de las clase
   * de acceso.
   * 
   * @see org.jdom.Document
   */
  public SServiceModule(Document doc, DataTypeModule dtm) throws AccessImplementationException {
    super(doc, dtm);
  }

  /**
   * Metodo invocado por el constructor cuando el mismo es comportamiento de ser pasado un objeto
   * de tipo Document. Se extrae a partir de este objeto los parametros de configuracion y se
   * llevan a cabo los ajustes necesarios.
   * 
   * @param doc Objeto Document que contiene la configuracion del modulo.
   * 
   * @throws AccessImplementationException Es lanzado cuando es imposible cargar alguna de las clase
   * de acceso.
   * 
   * @see org.jdom.Document
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void CreateFromJDOM(Document doc) throws AccessImplementationException {
    // The public constructors get here from the base constructor, before this class has made its
    // shared info: it takes the logger and data type module set there. The base module's field
    // then holds the same object, so the inherited methods and their objects share it too.
    if (sharedInfo == null) {
      sharedInfo = new SSharedInfo();
      sharedInfo.logger = super.sharedInfo.logger;
      sharedInfo.DTModule = super.sharedInfo.DTModule;
    }
    super.sharedInfo = sharedInfo;
    // Every lookup below reads the document returned by Util.xmlExtend, not the one passed in.
    doc = Util.xmlExtend(doc);
    Element config = doc.getRootElement();
    // 'Main' is optional; when it is absent, no defaults are collected and the three flags keep
    // their current values.
    Element defaultDTConfig = config.getChild("Main");
    Element defaultAccessConfig = null;
    if (defaultDTConfig != null) {
      defaultAccessConfig = defaultDTConfig.getChild("AccessMain");
    }
    // 'ServiceConfiguration' and its 'AccessType' child are required. If either is missing, this
    // fails with a NullPointerException rather than AccessImplementationException.
    Element dTConfig = config.getChild("ServiceConfiguration");
    Element accessType = dTConfig.getChild("AccessType");
    Map<String, String> accessConfig = new HashMap<String, String>();
    // Defaults from 'Main/AccessMain' are loaded first. An 'Unset' element here is skipped because
    // there is nothing yet for it to remove.
    if (defaultAccessConfig != null) {
      for (Object obj : defaultAccessConfig.getChildren()) {
        Element prop = (Element) obj;
        if (!prop.getName().equals("Unset")) {
          accessConfig.put(prop.getName(), prop.getText());
        }
      }
    }
    // 'AccessType' entries override the defaults. An 'Unset' element's text names a key to drop.
    // Example: AccessMain {Url=a, User=b} plus AccessType [Unset=User, Url=c] gives {Url=c}.
    // Elements apply in document order, so an entry after an Unset of the same name re-adds it.
    for (Object obj : accessType.getChildren()) {
      Element prop = (Element) obj;
      if (prop.getName().equals("Unset")) {
        accessConfig.remove(prop.getText());
        continue;
      }
      accessConfig.put(prop.getName(), prop.getText());
    }
    try {
      // The class named by 'type' must implement SServiceAccess and expose a public constructor
      // taking a single Map. A missing attribute, an unknown class, a wrong type or a failing
      // constructor are all wrapped in AccessImplementationException.
      sharedInfo.access = (SServiceAccess) Class
          .forName(accessType.getAttributeValue("type")).getConstructor(new Class<?>[] {
            Map.class
          }).newInstance(new Object[] {
            accessConfig
          });
      // SharedInfo.access, read by Service, Operation and Parameter, is hidden by SSharedInfo.access.
      super.sharedInfo.access = sharedInfo.access;
    } catch (Exception e) {
      throw new AccessImplementationException(accessType.getAttributeValue("type"), e);
    }
    // Flags from 'Main' are read even when their element is absent. parseBoolean gives false for
    // missing text and for anything other than "true" in any case.
    if (defaultDTConfig != null) {
      sharedInfo.readOnly = Boolean.parseBoolean(defaultDTConfig.getChildText("ReadOnly"));
      sharedInfo.deleteCascade = Boolean.parseBoolean(defaultDTConfig.getChildText("DeleteCascade"));
      sharedInfo.multipleInheritance = Boolean.parseBoolean(defaultDTConfig
          .getChildText("MultipleInheritance"));
    }
    // 'ServiceConfiguration' overrides a flag only when its element is present, so an absent
    // element keeps the value from 'Main'.
    if (dTConfig.getChildText("ReadOnly") != null) {
      sharedInfo.readOnly = Boolean.parseBoolean(dTConfig.getChildText("ReadOnly"));
    }
    if (dTConfig.getChildText("DeleteCascade") != null) {
      sharedInfo.deleteCascade = Boolean.parseBoolean(dTConfig.getChildText("DeleteCascade"));
    }
    if (dTConfig.getChildText("MultipleInheritance") != null) {
      sharedInfo.multipleInheritance = Boolean.parseBoolean(dTConfig
          .getChildText("MultipleInheritance"));
    }
  }

  /**
   * Retorna un mapa con la descripcion de los datos que son necesarios para la autenticacion. En el
   * mapa retornado, las claves son los nombres de los datos que hay que solicitar y los valores
   * representan si es una contrasena o se puede mostrar.
   * 
   * @return Un mapa con la descripcion de los datos que son necesarios para la autenticacion.
   * 
   * @throws StorageCommunicationException Se lanza cuando ocurre un fallo de comunicacion con la
   * capa de almacenamiento.
   */
  @Override
  public Map<String, String> getAuthenticationInterface() throws StorageCommunicationException {
    return sharedInfo.access.getAuthenticationInterface();
  }

  /**
   * Retorna <TT>true</TT> si el modulo actua como un entorno seguro.
   * 
   * @return <TT>true</TT> si el modulo actua como un entorno seguro.
   * 
   * @throws StorageCommunicationException Se lanza cuando ocurre un fallo de comunicacion con la
   * capa de almacenamiento.
   */
  @Override
  public boolean isSecure() throws StorageCommunicationException {
    return sharedInfo.access.isSecure();
  }

  /**
   * Intenta autenticar un usuario con los parametros de acceso pasados como argumentos.
   * 
   * @param user Identificador del usuario a autenticar. Si es el valor retornado por
   * <U>getIdentifierName</U> sera utilizado como Id.
   * @param authentication Mapa con los pares de autenticacion (identificador del parametro, valor)
   * para el usuario a autenticar.
   * 
   * @return <U>true</U> si la autenticacion se completo correctamente o <U>false</U> en caso
   * contrario.
   * 
   * @throws AccessDeniedException Se lanza cuando se intenta iniciar una sesion sin antes cerrar la
   * anterior.
   * @throws StorageCommunicationException Se lanza cuando ocurre un fallo de comunicacion con la
   * capa de almacenamiento.
   */
  @Override
  public boolean login(String user, Map<String, String> authentication) throws AccessDeniedException,
      StorageCommunicationException, ResourceNotFoundException {
    // A storage access that is not reentrant allows one authenticated user at a time.
    if (!sharedInfo.currentUser.empty() && !sharedInfo.access.isReentrant()) {
      throw new AccessDeniedException(
          "The access dont support multiple login. Please logout before login.");
    }
    // With a non-reentrant access, the storage-side session is closed before every login, even
    // when the stack is empty. With a reentrant one, users nest on the stack instead.
    if (!sharedInfo.access.isReentrant()) {
      sharedInfo.access.logout();
    }
    String uid;
    // On failure, the stack and the root flag are left untouched.
    if ((uid = sharedInfo.access.login(user, authentication)) == null) {
      return false;
    }
    // The id returned by the access is pushed, not the user argument, so rights checks compare
    // against storage ids.
    sharedInfo.currentUser.push(uid);
    // The root flag always describes the top of the stack and must be recomputed whenever the
    // stack changes.
    sharedInfo.currentUserIsRoot = sharedInfo.access.isRoot(uid);
    return true;
  }

  /**
   * Libera el usuario que se encuentra autenticado en el control de almacenamiento.
   * 
   * @return Siempre <TT>true</TT>.
   * 
   * @throws StorageCommunicationException Se lanza cuando ocurre un fallo de comunicacion con la
   * capa de almacenamiento.
   */
  @Override
  public boolean logout() throws StorageCommunicationException {
    // The storage logout runs before the pop. Calling this with an empty stack still logs out on
    // the storage side, then Stack.pop throws EmptyStackException.
    sharedInfo.access.logout();
    sharedInfo.currentUser.pop();
    if (sharedInfo.currentUser.empty()) {
      sharedInfo.currentUserIsRoot = false;
    }
    else {
      // With nested logins, the previous user becomes current again, and its root status is
      // re-queried.
      sharedInfo.currentUserIsRoot = sharedInfo.access.isRoot(sharedInfo.currentUser.peek());
    }
    return true;
  }
}
