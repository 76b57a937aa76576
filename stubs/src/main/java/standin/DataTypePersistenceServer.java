package standin;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.teldara.dataType.client.JiBX_bindingFactory;
import org.teldara.dataType.model.DataType;
import org.teldara.dataType.model.DataTypeGraph;
import org.w3c.dom.Element;

/**
 * Stand-in for the DataTypePersistence web service that DataTypePersistenceStub calls: data
 * types and the graphs relating them (source to target), held in memory. A graph's source and
 * target must be stored types. Started with the port: DataTypePersistenceServer <port>; any path on
 * it is the endpoint.
 */
public class DataTypePersistenceServer extends JibxSoapServer {

	private final Table<DataType> types = new Table<>(DataType::getId, DataType::setId, t -> Arrays.asList(t.getUri()));
	private final Table<DataTypeGraph> graphs = new Table<>(DataTypeGraph::getId, DataTypeGraph::setId,
			g -> Arrays.asList(uri(g.getSource()), uri(g.getTarget()), g.getName(), g.getRelationType()));

	public DataTypePersistenceServer(int port) throws IOException {
		super(port, JiBX_bindingFactory.getInstance(),
				"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "http://teldara.org/dataType/model");
	}

	private static String uri(DataType t) {
		return t == null ? null : t.getUri();
	}

	/** The graphs with their source and target as stored now. */
	private List<DataTypeGraph> current(List<DataTypeGraph> list) {
		for (DataTypeGraph g : list) {
			g.setSource(types.current(g.getSource()));
			g.setTarget(types.current(g.getTarget()));
		}
		return list;
	}

	@Override
	protected synchronized String answer(String action, Element body) throws Exception {
		String uri = text(body, "uri");
		switch (body.getLocalName()) {
		case "saveDataType":
			DataType t = read(body, "dataType", new DataType());
			if (t.getCreated() == null) t.setCreated(types.find(t) != null ? types.find(t).getCreated() : new Timestamp(System.currentTimeMillis()));
			types.save(t);
			return response(body, null, null);
		case "retrieveDataTypeByUri":
			return response(body, "dataType", types.get(uri));
		case "retrieveDataTypeRoots":
			// A root has no parent: no Extended graph targets it (attribute relations don't count).
			return response(body, "dataTypeList", types.where(x -> graphs.where(1, x.getUri()).stream().noneMatch(g -> "EXTENDED".equalsIgnoreCase(g.getRelationType()))));
		case "retrieveDataTypeLeavesList":
			return response(body, "dataTypeList", types.where(x -> graphs.where(0, x.getUri()).isEmpty()));
		case "retrieveDataTypeParentsList":
			return response(body, "dataTypeList", map(current(graphs.where(1, uri)), DataTypeGraph::getSource));
		case "retrieveDataTypeTargetsList":
			return response(body, "dataTypeList", map(current(graphs.where(0, uri)), DataTypeGraph::getTarget));
		case "retrieveDataTypeList":
			return response(body, "dataTypeList", types.all());
		case "deleteDataType":
			types.delete(types.get(uri));
			return response(body, null, null);
		case "saveDataTypeGraph":
			DataTypeGraph g = read(body, "dataTypeGraph", new DataTypeGraph());
			g.setSource(stored(types, g.getSource(), "data type", DataType::getUri));
			g.setTarget(stored(types, g.getTarget(), "data type", DataType::getUri));
			graphs.save(g);
			return response(body, null, null);
		case "retrieveDataTypeGraph":
			DataTypeGraph found = graphs.get(text(body, "source"), text(body, "target"), text(body, "name"), text(body, "relationType"));
			return response(body, "dataTypeGraph", found == null ? null : current(Arrays.asList(found)).get(0));
		case "retrieveDataTypeGraphBySource":
			return response(body, "dataTypeGraphList", current(graphs.where(0, text(body, "source"))));
		case "retrieveDataTypeGraphByTarget":
			return response(body, "dataTypeGraphList", current(graphs.where(1, text(body, "target"))));
		case "retrieveDataTypeGraphList":
			return response(body, "dataTypeGraphList", current(graphs.all()));
		case "deleteDataTypeGraph":
			graphs.delete(read(body, "dtg", new DataTypeGraph()));
			return response(body, null, null);
		default:
			throw fault("Unknown operation " + body.getLocalName());
		}
	}

	public static void main(String[] args) throws IOException {
		DataTypePersistenceServer server = new DataTypePersistenceServer(Integer.parseInt(args[0]));
		server.start();
		System.out.println("DataTypePersistence stand-in at " + server.getEndpoint("/axis2/services/DataTypePersistence"));
	}
}
