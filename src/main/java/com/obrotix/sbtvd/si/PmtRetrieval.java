package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.SIInformation;
import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIRetrievalEvent;
import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;

import com.sun.dtv.tuner.Tuner;
import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.ProgramMapTable;

/**
 * The locator and service-id constructors first submit a ServiceRetrieval with this as listener.
 * pmt then arrives through postRetrievalEvent. The table constructor starts out complete.
 */
public class PmtRetrieval extends RetrievalBase implements SIRetrievalListener
{
    private int		            serviceId    	    = -1;
    private SIDatabaseImpl      database 	        = null;
    private SIRequest           request     	    = null;    
    private SIRetrievalListener listener 	        = null;
    private Object 	            userData	        = null;
    private SIIterator          pendingIterator     = null; 
    private short[]             pids                = null;
    private ProgramMapTable     pmt                 = null;
    private int[]               componentTags       = null;
    private boolean             fetchAll            = false;
    
    public PmtRetrieval(SIDatabaseImpl database, SIRetrievalListener listener, SBTVDLocator locator, 
                        short[] descTags, Object userData)
    {
       
        // primeiramente pedimos o servicoID a nossa base :), vamos registrar para saber quando gerar nosso
        // evento!
        request = SIRequestHelper.getInstance().submit(new ServiceRetrieval(database, this, locator, new short[]{-1}, null));
    
        
        this.database       = database;
    	this.listener	    = listener;
    	this.serviceId      = locator.getServiceId();
        this.pids           = descTags; 
        this.userData       = userData;
    
        // A locator naming no component asks for all of them.
        this.componentTags  = locator.getComponentTags();
        this.fetchAll       = (componentTags == null) || (componentTags.length == 0);
    }
    
    public PmtRetrieval(SIDatabaseImpl database, SIRetrievalListener listener, int serviceId, int componentTag, 
                         short[] descTags, Object userData)
    {
       
        // primeiramente pedimos o servicoID a nossa base :), vamos registrar para saber quando gerar nosso
        // evento!
        request = SIRequestHelper.getInstance().submit(new ServiceRetrieval(database, this, serviceId, new short[]{-1}, null));
    
        
        this.database    = database;
    	this.listener	 = listener;
    	this.serviceId 	 = serviceId;
        this.pids  	     = descTags; 
        this.userData    = userData;
        
        // vamos tratar alguns casos especiais primeiro!
        if (componentTag == -1) {
            fetchAll      = true; 
            componentTags = null; 
        }
        else if (componentTag == -2) {
            com.sun.dtv.tuner.Tuner     tuner         = Tuner.getInstances()[0];
            com.sun.dtv.transport.TransportStream ts  = tuner.getCurrentTransportStream();
            com.sun.dtv.transport.Service[] services  = ts.getServices();
            com.sun.dtv.transport.Service selService  = services[0];
            int selectedId = database.getServiceId();
            for(int i = 0; i < services.length; i++) {
                if (services[i].getId() == selectedId) selService = services[i];
            }
            com.sun.dtv.transport.ElementaryStream[] es = selService.getElementaryStreams();

            Log.info("Current Selected Service = " + selService.getId());
            // vamos pegar todos os componentes TAGS do servico atual!
            componentTags = new int[es.length]; 
            for(int i = 0; i < es.length; i++) {
                componentTags[i] = es[i].getComponentTag();
                Log.info("Tag added: " + componentTags[i]);
            } 
        } else {
            componentTags = new int[] { componentTag };
        }
    }
    
    
    public PmtRetrieval(SIDatabaseImpl database, SIRetrievalListener listener, ProgramMapTable pmt,
                        short[] descTags, Object userData)
    {
        this.database       = database;
    	this.listener	    = listener;
    	this.serviceId 	    = pmt.serviceId;
        this.pids           = descTags; 
        this.userData       = userData;
        // pmt is already set, so isRetrievalComplete is true from the start.
        this.fetchAll       = true; // neste caso, queremos todos os componentes!!!
        
        // vamos registrar a nossa PMT...
        this.pmt            = pmt;
    }
   
    public SIIterator createIterator()
    {
        // Set when the service lookup came back empty. It is returned as an empty, non-null list.
        if (pendingIterator != null) return pendingIterator;

        Log.info("PMT=" + pmt);
        if (pmt == null)
           return null;
        
        SIInformation info   = null;
        
	    SIEventList  iter = new SIEventList();
	    
	    
	    Log.info("program_info_length = " + pmt.programInfoLength);
	    Log.info("es_info_length = " + pmt.elementaryStreams.length);
		
        
	    // vamos agora iterar sobre os elementary streams da PMT
        //para criar nossos pmt_objects!
   		for(int j = 0; j < pmt.elementaryStreams.length && pmt.elementaryStreams[j] != null; j++) {
            Log.info("Checking for PMT("+pmt.serviceId+") components");
            // The stream must pass the descriptor filter before the component-tag test.
            if (matchTags(pids, pmt.elementaryStreams[j].descriptors)) {
                info = new ElementaryStreamInformation(database, pmt, pmt.elementaryStreams[j]);
            
    	        Log.info("fetchAll=" + fetchAll);
                if (fetchAll || hasComponentTag(((ElementaryStreamInformation)info).getComponentTag()))
                {
    	            Log.info("Added component tag " + ((ElementaryStreamInformation) info).getComponentTag());
        	        iter.add(info);
                }
            }
        }
        // Clearing pmt makes isRetrievalComplete false again, so the helper stops firing.
        pmt = null; // uma vez que ja criamos o iterator, devemos descartar esta tabela!
        
        // An empty result gives null, and fireEvent then sends nothing.
        return iter.isEmpty() ? null : iter;
    }
    
    public void postRetrievalEvent(SIRetrievalEvent event)
    {
        // Once a PMT is held, any later event is dropped.
        if (pmt != null) {
            // descarte imediatamente qualquer outro evento!
            Log.debug("Weird. We already have a PMT. This shouldn't happen");
            return;
        }
        
        if (event instanceof SISuccessfulRetrieveEvent) {
            // extraia o servico de cada iterator!
            SIIterator iter = ((SISuccessfulRetrieveEvent) event).getResult();
            
            // An empty lookup stores an empty table and an empty pending list. The next fireEvent
            // then posts a success with zero components.
            if (iter.numberOfRemainingObjects() <= 0) {
                // significa que o pedido foi infrutiero! Ou seja, a PMT não existe, deve haver algo de errado aqui!!
                // sendo o caso, vamos marcar a PMT como sendo vazia, e continuar nosso caminho!
                pmt = new ProgramMapTable();
                pendingIterator = new SIEventList();
                return;
            } else {
                for (; iter.hasMoreElements();) {
                     // pegue o servico!
                    SIInformation info = (SIInformation) iter.nextElement();
                    if (info instanceof PmtInformation) {
            	        PmtInformation pmtInfo = (PmtInformation) info;
                        // achamos a PMT certa!
                        if (pmtInfo.getServiceID() == serviceId) {
                            Log.info("Found PMT_ES info");
                            this.pmt = pmtInfo.pmt; 
                            return;
                        }
                    }
                }
            }
        } else {
            Log.info("Event != successfull : " + event.getClass());
            // A failure cancels the lookup and forwards the same event to the caller's listener.
            request.cancelRequest();
            database.notifyEvent(listener, event);
        }
        // Success, but no matching PMT, so pmt stays null and nothing fires.
        Log.info("ES Information not found.");
    }
    
    /**
     * indica se a PMT ja esta disponivel
     * 
     */
    public boolean isRetrievalComplete() 
    {
        return pmt != null;
    }

    
    /**
     * fireEvent
     * 
     * Gera o evento de sucesso com os componentes encontrados.
     */
    public boolean fireEvent()
    {
        // Firing consumes the table, so each PMT produces at most one success.
        pendingIterator = createIterator();
        if (pendingIterator == null) {
            return false;
        }

    	// criar nosso evento e pronto!
        SISuccessfulRetrieveEvent event = new SISuccessfulRetrieveEvent(userData, assignedRequest, pendingIterator);

        database.notifyEvent(listener, event);
	    
        pendingIterator = null; // liberar o iterator
        
        return true;
    }

    
    private boolean hasComponentTag(int compTag)
    {
        // Null tags match nothing.
        if (componentTags != null)
            for(int i=0; i < componentTags.length; i++)
                if (componentTags[i] == compTag) return true;
        return false;
    }
}
