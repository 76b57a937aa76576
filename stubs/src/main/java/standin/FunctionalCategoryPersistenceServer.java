package standin;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.teldara.functionalCategory.client.JiBX_bindingFactory;
import org.teldara.functionalCategory.model.FunctionalCategory;
import org.teldara.functionalCategory.model.FunctionalCategoryGraph;
import org.teldara.functionalCategory.model.ToolFunctionalCategory;
import org.w3c.dom.Element;

/**
 * Stand-in for the FunctionalCategoryPersistence web service that
 * FunctionalCategoryPersistenceStub calls: functional categories, the graphs relating them (source
 * to target) and the links of tools to categories, held in memory. The categories a graph or link
 * names must be stored. Started with the port: FunctionalCategoryPersistenceServer <port>; any path
 * on it is the endpoint.
 */
public class FunctionalCategoryPersistenceServer extends JibxSoapServer {

	private final Table<FunctionalCategory> categories = new Table<>(FunctionalCategory::getId, FunctionalCategory::setId,
			c -> Arrays.asList(c.getUri()));
	private final Table<ToolFunctionalCategory> links = new Table<>(ToolFunctionalCategory::getId, ToolFunctionalCategory::setId,
			l -> Arrays.asList(l.getToolUri(), uri(l.getFunctionalCategoryId())));
	private final Table<FunctionalCategoryGraph> graphs = new Table<>(FunctionalCategoryGraph::getId, FunctionalCategoryGraph::setId,
			g -> Arrays.asList(uri(g.getSource()), uri(g.getTarget())));

	public FunctionalCategoryPersistenceServer(int port) throws IOException {
		super(port, JiBX_bindingFactory.getInstance(),
				"http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence",
				"http://teldara.org/functionalCategory/model");
	}

	private static String uri(FunctionalCategory c) {
		return c == null ? null : c.getUri();
	}

	private List<FunctionalCategoryGraph> currentGraphs(List<FunctionalCategoryGraph> list) {
		for (FunctionalCategoryGraph g : list) {
			g.setSource(categories.current(g.getSource()));
			g.setTarget(categories.current(g.getTarget()));
		}
		return list;
	}

	private List<ToolFunctionalCategory> currentLinks(List<ToolFunctionalCategory> list) {
		for (ToolFunctionalCategory l : list) l.setFunctionalCategoryId(categories.current(l.getFunctionalCategoryId()));
		return list;
	}

	private FunctionalCategory stored(FunctionalCategory c) throws Fault {
		return stored(categories, c, "functional category", FunctionalCategory::getUri);
	}

	@Override
	protected synchronized String answer(String action, Element body) throws Exception {
		String uri = text(body, "uri");
		String toolUri = text(body, "toolUri");
		String categoryUri = text(body, "functionalCategoryUri");
		switch (body.getLocalName()) {
		case "saveFunctionalCategory":
			FunctionalCategory c = read(body, "functionalCategory", new FunctionalCategory());
			if (c.getCreated() == null) c.setCreated(categories.find(c) != null ? categories.find(c).getCreated() : new Timestamp(System.currentTimeMillis()));
			categories.save(c);
			return response(body, null, null);
		case "retrieveFunctionalCategoryByUri":
			return response(body, "functionalCategory", categories.get(uri));
		case "retrieveFunctionalCategoryList":
			return response(body, "functionalCategoryList", categories.all());
		case "retrieveFunctionalCategoryRoots":
			return response(body, "functionalCategoryList", categories.where(x -> graphs.where(1, x.getUri()).isEmpty()));
		case "retrieveFunctionalCategoryLeavesList":
			return response(body, "functionalCategoryList", categories.where(x -> graphs.where(0, x.getUri()).isEmpty()));
		case "retrieveFunctionalCategoryParentsList":
			return response(body, "functionalCategoryList", map(currentGraphs(graphs.where(1, uri)), FunctionalCategoryGraph::getSource));
		case "retrieveFunctionalCategoryTargetsList":
			return response(body, "functionalCategoryList", map(currentGraphs(graphs.where(0, uri)), FunctionalCategoryGraph::getTarget));
		case "deleteFunctionalCategory":
			categories.delete(categories.get(uri));
			return response(body, null, null);
		case "saveToolFunctionalCategory":
			ToolFunctionalCategory l = read(body, "toolFunctionalCategory", new ToolFunctionalCategory());
			l.setFunctionalCategoryId(stored(l.getFunctionalCategoryId()));
			links.save(l);
			return response(body, null, null);
		case "retrieveToolFunctionalCategoryByUri":
			ToolFunctionalCategory link = links.get(toolUri, categoryUri);
			return response(body, "toolFunctionalCategory", link == null ? null : currentLinks(Arrays.asList(link)).get(0));
		case "retrieveToolFunctionalCategoryList":
			return response(body, "toolFunctionalCategoryList", currentLinks(links.all()));
		case "retrieveFunctionalCategoryListByTool":
			return response(body, "functionalCategoryList",
					map(currentLinks(links.where(0, toolUri)), ToolFunctionalCategory::getFunctionalCategoryId));
		case "retrieveToolFCListByFunctionalCategory":
			return response(body, "toolFunctionalCategoryList", currentLinks(links.where(1, categoryUri)));
		case "deleteToolFunctionalCategory":
			links.delete(links.get(toolUri, categoryUri));
			return response(body, null, null);
		case "saveFunctionalCategoryGraph":
			FunctionalCategoryGraph g = read(body, "functionalCategoryGraph", new FunctionalCategoryGraph());
			g.setSource(stored(g.getSource()));
			g.setTarget(stored(g.getTarget()));
			graphs.save(g);
			return response(body, null, null);
		case "retrieveFunctionalCategoryGraph":
			FunctionalCategoryGraph graph = graphs.get(text(body, "sourceUri"), text(body, "targetUri"));
			return response(body, "functionalCategoryGraph", graph == null ? null : currentGraphs(Arrays.asList(graph)).get(0));
		case "retrieveFunctionalCategoryGraphBySource":
			return response(body, "functionalCategoryGraphList", currentGraphs(graphs.where(0, text(body, "sourceUri"))));
		case "retrieveFunctionalCategoryGraphByTarget":
			return response(body, "functionalCategoryGraphList", currentGraphs(graphs.where(1, text(body, "targetUri"))));
		case "retrieveFunctionalCategoryGraphList":
			return response(body, "functionalCategoryGraphList", currentGraphs(graphs.all()));
		case "deleteFunctionalCategoryGraph":
			graphs.delete(read(body, "functionalCategoryGraph", new FunctionalCategoryGraph()));
			return response(body, null, null);
		default:
			throw fault("Unknown operation " + body.getLocalName());
		}
	}

	public static void main(String[] args) throws IOException {
		FunctionalCategoryPersistenceServer server = new FunctionalCategoryPersistenceServer(Integer.parseInt(args[0]));
		server.start();
		System.out.println("FunctionalCategoryPersistence stand-in at "
				+ server.getEndpoint("/axis2/services/FunctionalCategoryPersistence"));
	}
}
