package org.dornevia.api.service;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;
import org.dornevia.api.secure.SModule;

/**
 * Clase que contiene informacion y otros objetos que son compartidos por los demas objetos
 * representantes de partes del modulo.
 * 
 */
public class SSharedInfo extends SharedInfo {

  /**
   * Objeto de acceso a la capa de almacenamiento.
   */
  protected SServiceAccess access;

  /**
   * Pila con los identificadores de los usuarios autenticados; el tope es el usuario actual.
   */
  protected Stack<String> currentUser = new Stack<String>();

  /**
   * Cached root status of the user on top of currentUser. When true, checkRights grants
   * everything.
   */
  protected boolean currentUserIsRoot = false;

  /**
   * Construye un tipo de datos Service a partir de un mapa (el cual se genera en el control de
   * acceso a la capa de almacenamiento). Este metodo debe ser adaptado para cada clase de acceso a
   * datos. Todas las clases derivadas deberan crear objetos con la interfaz del objeto Service.
   * 
   * @param service Mapa generado por la capa de almacenamiento con la informacion de un servicio.
   * 
   * @return El objeto generado.
   * 
   * @throws AccessDeniedException Es lanzada cuando el usuario autenticado no tiene permiso para
   * ejecutar la operacion.
   * @throws StorageCommunicationException Es lanzada cuando ocurre una excepcion al comunicarse con
   * la capa de almacenamiento.
   * 
   * @see java.util.Map
   * @see org.dornevia.api.service.Service
   * @see org.dornevia.api.secure.SAccess
   */
  protected Service parseService(Map<ServiceAccess.EService, String> service) throws AccessDeniedException,
      StorageCommunicationException {
    String id = service.get(ServiceAccess.EService.Id);
    String name = service.get(ServiceAccess.EService.Name);
    String doc = service.get(ServiceAccess.EService.Doc);
    String description = service.get(ServiceAccess.EService.Description);
    String wsdl = service.get(ServiceAccess.EService.WSDL);
    Date creationTime;
    try {
      // Timestamp.valueOf throws IllegalArgumentException for both null and malformed text, so a
      // missing creation time also falls back to the epoch, Timestamp(0).
      creationTime = Timestamp.valueOf(service.get(ServiceAccess.EService.CreationTime));
    } catch (IllegalArgumentException e) {
      logger.warn("Service: " + id
          + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
      creationTime = new Timestamp(0);
    }
    float version;
    try {
      // Malformed version text falls back to 0.0f with a warning instead of failing the parse.
      version = Float.parseFloat(String.valueOf(service.get(ServiceAccess.EService.Version)));
    } catch (NumberFormatException e) {
      logger.warn("Service: " + id + ". The version must be a float number.");
      version = 0.0f;
    }
    // Each parsed service costs a separate storage call for its rights.
    Map<SAccess.ESRights, String> rights = access.getServiceRights(id);
    String owner = rights.get(SAccess.ESRights.Owner);
    Map<SModule.ERights, Boolean> r = parseRights(rights);
    // The read check runs before the SService is built. An unreadable service surfaces as
    // AccessDeniedException to the caller instead of being silently skipped.
    checkRights('r', owner, r);
    return new SService(this, id, name, doc, description, creationTime, version, wsdl, owner, r);
  }

  /** The rights of a service as the module checks them, from the stored ones. */
  protected Map<SModule.ERights, Boolean> parseRights(Map<SAccess.ESRights, String> rights) {
    Map<SModule.ERights, Boolean> r = new HashMap<SModule.ERights, Boolean>();
    // Missing rights entries parse as false, so an absent right denies. All six keys are always
    // filled here, which checkRights relies on when it unboxes the map values.
    r.put(SModule.ERights.OwnerRead, Boolean.parseBoolean(rights.get(SAccess.ESRights.OwnerRead)));
    r.put(SModule.ERights.OwnerWrite, Boolean.parseBoolean(rights.get(SAccess.ESRights.OwnerWrite)));
    r.put(SModule.ERights.OwnerExec, Boolean.parseBoolean(rights.get(SAccess.ESRights.OwnerExec)));
    r.put(SModule.ERights.OtherRead, Boolean.parseBoolean(rights.get(SAccess.ESRights.OtherRead)));
    r.put(SModule.ERights.OtherWrite, Boolean.parseBoolean(rights.get(SAccess.ESRights.OtherWrite)));
    r.put(SModule.ERights.OtherExec, Boolean.parseBoolean(rights.get(SAccess.ESRights.OtherExec)));
    return r;
  }

  /**
   * Construye un tipo de datos Operation a partir de un mapa (el cual se genera en el control de
   * acceso a la capa de almacenamiento). Este metodo debe ser adaptado para cada clase de acceso a
   * datos. Todas las clases derivadas deberan crear objetos con la interfaz del objeto Operation.
   * 
   * @param operation Mapa generado por la capa de almacenamiento con la informacion de una
   * operacion.
   * 
   * @return El objeto generado.
   * 
   * @see java.util.Map
   * @see org.dornevia.api.service.Operation
   */
  protected Operation parseOperation(Map<ServiceAccess.EOperation, String> operation) {
    String id = operation.get(ServiceAccess.EOperation.Id);
    String name = operation.get(ServiceAccess.EOperation.Name);
    String description = operation.get(ServiceAccess.EOperation.Description);
    // No rights check is made here; access to an operation is not verified when it is parsed.
    SOperation op = new SOperation(this, id, name, description);
    // It takes the owner and rights of its service, so that an operation found on its own, as by
    // searchOperationsCompatibleWith, is checked too; SService.getOperations hands them again.
    // Rights that can't be read leave every flag false.
    Map<SAccess.ESRights, String> rights = new HashMap<SAccess.ESRights, String>();
    try {
      rights = access.getServiceRights(operation.get(ServiceAccess.EOperation.Service));
    } catch (StorageCommunicationException e) {
      logger.warn("Operation: " + id + ". The rights of its service can't be read.");
    }
    op.setRights(rights.get(SAccess.ESRights.Owner), parseRights(rights));
    return op;
  }

  /**
   * Construye un tipo de datos Parameter a partir de un mapa (el cual se genera en el control de
   * acceso a la capa de almacenamiento). Este metodo debe ser adaptado para cada clase de acceso a
   * datos. Todas las clases derivadas deberan crear objetos con la interfaz del objeto Parameter.
   * 
   * @param parameter Mapa generado por la capa de almacenamiento con la informacion
   * de un parametro.
   * 
   * @return El objeto generado.
   * 
   * @throws StorageCommunicationException Es lanzada cuando ocurre una excepcion al comunicarse con
   * la capa de almacenamiento.
   * @throws ResourceNotFoundException Es lanzada cuando se intenta acceder a un tipo de datos que
   * no existe.
   * @throws AccessDeniedException Es lanzada cuando ocurre un intento de acceso a un elemento sin
   * los permisos necesarios.
   * 
   * @see java.util.Map
   * @see org.dornevia.api.service.Parameter
   */
  protected Parameter parseParameter(Map<ServiceAccess.EParam, String> parameter)
      throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    // Secondary parameters are recognised case-insensitively and get the extra value fields parsed
    // there.
    if (parameter.get(ServiceAccess.EParam.Type).equalsIgnoreCase(ServiceAccess.EParamType.Secondary.name())) {
      return parseSecondaryParameter(parameter);
    }
    String id = parameter.get(ServiceAccess.EParam.Id);
    String name = parameter.get(ServiceAccess.EParam.Name);
    boolean isInput = Boolean.parseBoolean(parameter.get(ServiceAccess.EParam.IsInput));
    String description = parameter.get(ServiceAccess.EParam.Description);
    DataType dataType = DTModule.getDataType(parameter.get(ServiceAccess.EParam.DataType));
    ServiceAccess.EParamType type;
    try {
      // valueOf is case-sensitive. Type text that does not name an EParamType constant exactly is
      // reported as a storage error.
      type = ServiceAccess.EParamType.valueOf(parameter.get(ServiceAccess.EParam.Type));
    } catch (IllegalArgumentException e) {
      throw new StorageCommunicationException("Unknown parameter type: "
          + parameter.get(ServiceAccess.EParam.Type), e);
    }
    int paramIndex;
    try {
      // Integer.parseInt throws NumberFormatException for null as well, so a missing or
      // non-numeric index becomes 0. Several such parameters then share index 0.
      paramIndex = Integer.parseInt(parameter.get(ServiceAccess.EParam.ParamIndex));
    } catch (NumberFormatException e) {
      logger.warn("Parameter: " + id + ". The version paramIndex must be an integer.");
      paramIndex = 0;
    }
    return new SParameter(this,
                          id,
                          name,
                          isInput,
                          type,
                          paramIndex,
                          description,
                          dataType);
  }

  /**
   * Construye un tipo de datos Parameter a partir de un mapa (el cual se genera en el control de
   * acceso a la capa de almacenamiento). Este metodo debe ser adaptado para cada clase de acceso a
   * datos. Todas las clases derivadas deberan crear objetos con la interfaz del objeto Parameter.
   * 
   * @param parameter Mapa generado por la capa de almacenamiento con la informacion
   * de un parametro.
   * 
   * @return El objeto generado.
   * 
   * @throws StorageCommunicationException Es lanzada cuando ocurre una excepcion al comunicarse con
   * la capa de almacenamiento.
   * @throws ResourceNotFoundException Es lanzada cuando se intenta acceder a un tipo de datos que
   * no existe.
   * @throws AccessDeniedException Es lanzada cuando ocurre un intento de acceso a un elemento sin
   * los permisos necesarios.
   * 
   * @see java.util.Map
   * @see org.dornevia.api.service.Parameter
   * @see org.dornevia.api.service.SSecondaryParameter
   */
  protected Parameter parseSecondaryParameter(Map<ServiceAccess.EParam, String> parameter)
      throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
    String id = parameter.get(ServiceAccess.EParam.Id);
    String name = parameter.get(ServiceAccess.EParam.Name);
    boolean isInput = Boolean.parseBoolean(parameter.get(ServiceAccess.EParam.IsInput));
    String description = parameter.get(ServiceAccess.EParam.Description);
    DataType dataType = DTModule.getDataType(parameter.get(ServiceAccess.EParam.DataType));
    ServiceAccess.EParamType type;
    try {
      type = ServiceAccess.EParamType.valueOf(parameter.get(ServiceAccess.EParam.Type));
    } catch (IllegalArgumentException e) {
      throw new StorageCommunicationException("Unknown parameter type: "
          + parameter.get(ServiceAccess.EParam.Type), e);
    }
    int paramIndex;
    try {
      paramIndex = Integer.parseInt(parameter.get(ServiceAccess.EParam.ParamIndex));
    } catch (NumberFormatException e) {
      logger.warn("Parameter: " + id + ". The version paramIndex must be an integer.");
      paramIndex = 0;
    }
    String minimumValue = parameter.get(ServiceAccess.EParam.MinimumValue);
    String maximumValue = parameter.get(ServiceAccess.EParam.MaximumValue);
    String defaultValue = parameter.get(ServiceAccess.EParam.DefaultValue);
    // Allowed values come from a separate storage query per parameter, not from the map.
    List<String> allowedValues = access.getParameterAllowedValues(id);
    return new SSecondaryParameter(this,
                                   id,
                                   name,
                                   isInput,
                                   type,
                                   paramIndex,
                                   description,
                                   dataType,
                                   minimumValue,
                                   maximumValue,
                                   defaultValue,
                                   allowedValues);
  }

  /**
   * Verifica que el usuario actual tenga el permiso indicado sobre un elemento.
   * 
   * @param type Caracter con el tipo de permiso a verificar. El valor puede ser: <TT>r</TT>
   *          (lectura), <TT>w</TT> (escritura) o <TT>x</TT> (ejecucion).
   * @param owner Identificador del usuario propietario.
   * @param rights Mapa con los demas permisos del elemento analizado.
   * 
   * @throws AccessDeniedException Es lanzada cuando el usuario actual no tiene el permiso indicado.
   */
  protected void checkRights(char type, String owner, Map<SModule.ERights, Boolean> rights)
      throws AccessDeniedException {
    // Root bypasses every check, including unknown permission characters.
    if (currentUserIsRoot) {
      return;
    }
    boolean pass = false;
    // With no authenticated user, or any user other than the owner, only the Other* rights count.
    if (currentUser.empty() || !currentUser.peek().equals(owner)) {
      if (type == 'r') {
        pass = rights.get(SModule.ERights.OtherRead);
      }
      if (type == 'w') {
        pass = rights.get(SModule.ERights.OtherWrite);
      }
      if (type == 'x') {
        pass = rights.get(SModule.ERights.OtherExec);
      }
    }
    else {
      if (currentUser.peek().equals(owner)) {
        // The owner passes with either the owner or the other right. Example: OwnerRead=false,
        // OtherRead=true still lets the owner read.
        if (type == 'r') {
          pass = rights.get(SModule.ERights.OwnerRead) || rights.get(SModule.ERights.OtherRead);
        }
        if (type == 'w') {
          pass = rights.get(SModule.ERights.OwnerWrite) || rights.get(SModule.ERights.OtherWrite);
        }
        if (type == 'x') {
          pass = rights.get(SModule.ERights.OwnerExec) || rights.get(SModule.ERights.OtherExec);
        }
      }
    }
    // A type other than 'r', 'w' or 'x' leaves pass false, so it is always denied to non-root
    // users.
    if (!pass) {
      throw new AccessDeniedException("You dont have enough privileges.");
    }
  }

}
