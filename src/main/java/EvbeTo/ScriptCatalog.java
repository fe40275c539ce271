/*
 * Holds a static registry of script text for each provider. The static block builds one table
 * mapping upper-cased resource names, such as SYS_TABLES.RSD, to script markup, and one extras
 * list, both filed under the same upper-cased provider key. Callers get an instance through
 * forProvider or getZohoCreator. A registered name points the instance at those shared structures;
 * an unknown name leaves it with fresh empty ones. Lookups then go through getScript, hasScript
 * and getScriptNames, which all read that one table. Nothing shown adds to or removes from the
 * registry after class initialization.
 */
package EvbeTo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ScriptCatalog {
  /**
   * Maps an upper-cased provider name to that provider's script table. The inner table maps
   * upper-cased resource names ending in .RSD or .RSB to the script text. It is filled once in the
   * static block and shared by every catalog made for that provider.
   */
  private static Hashtable<String, Hashtable<String, String>> scriptsByProvider = new Hashtable();
  /**
   * Per-provider extras lists, keyed the same way as scriptsByProvider. forProvider reads both
   * maps with one key, so a provider registered in one map needs an entry in the other, or
   * getExtras returns null.
   */
  private static Hashtable<String, List<String[]>> extrasByProvider = new Hashtable();
  
  static {
    // Registers the extras list under the same upper-cased provider key that the script table
    // below uses, so forProvider finds both.
    initExtras();
    

    // Upper-cased here because hasProvider and forProvider upper-case the caller's name before
    // searching.
    String provider = "ZohoCreator".toUpperCase();
    Hashtable<String, String> scripts = new Hashtable();
    // Registered before it is filled. Because the registry holds this same object, the puts that
    // follow land in the shared table.
    scriptsByProvider.put(provider, scripts);
    
    // Every key below is already upper case, to match the upper-casing in getScript. This entry
    // sets operationName to testconnection and pushes the provider's operation caller.
    scripts.put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:set attr=\"operationName\" value=\"testconnection\" /><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    

    // Sets no operationName, so the operation caller receives the table-specific inputs as given.
    // The Table input is required, and the wildcard input admits any others.
    scripts.put("SYS_DATA.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified ZohoCreator List. Normally you do not use this table directly. It is used when you access data from custom lists.\"><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" required=\"true\" desc=\"The name of the table.\" /></rsb:info><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    

    // Handled by the core index listing operation rather than the provider caller; TableName is an
    // optional input.
    scripts.put("SYS_INDEXES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" /><attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>");
    

    // Unlike most entries, this wraps the push inside a call, so each item returned by the
    // listschemasop operation is pushed on.
    scripts.put("SYS_SCHEMAS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_schemas\" description=\"This lists the available schemas.\"></rsb:info><rsb:set attr=\"operationName\" value=\"listschemasop\" /><rsb:call op=\"zohocreatoradoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
    

    // Lists column metadata via listtablecolumns, filtered by the optional TableName and
    // SchemaName inputs.
    scripts.put("SYS_TABLECOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\"><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"IsKey\" xs:type=\"boolean\" desc=\"Whether or not the column is a key.\" /><attr name=\"SystemDataType\" desc=\"The data type of the column.\" /><attr name=\"IsReadOnly\" xs:type=\"boolean\" desc=\"Whether or not the column is read-only.\" /><attr name=\"Description\" desc=\"The description of the column.\" /><input name=\"TableName\" desc=\"The name of the table to describe.\" /><input name=\"SchemaName\" desc=\"The schema containing the given table.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"listtablecolumns\" /><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    

    // Written with a different script namespace and prefix than its neighbours. It sets
    // operationName to listtables and pushes the provider caller.
    scripts.put("SYS_TABLES.RSD", "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><api:info title=\"Sys_Tables\" desc=\"This is a system table that provides a list of tables.\"><attr name=\"Id\" desc=\"The id of the column.\" /><attr name=\"SchemaName\" desc=\"The name of the Schema.\" /><attr name=\"CatalogName\" desc=\"The name of the Catalogue.\" /><attr name=\"Type\" desc=\"type of columns\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"TableType#\" desc=\"The type of the table.\" /></api:info><api:set attr=\"operationName\" value=\"listtables\" /><api:push op=\"zohocreatoradoProviderOperationCaller\" /></api:script>");
    


    // Points the get, post, merge and delete operation attributes at the provider caller, then
    // calls the core schema builder and pushes its output item. The inputs let the schema go to
    // FileName or to FileStream, or come back as FileData when neither is set.
    scripts.put("CREATESCHEMA.RSB", "<api:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><api:info title=\"CreateSchema\" description=\"Creates a schema definition of a table in ZohoCreator.\"><input name=\"TableName\" required=\"true\" description=\"The name of the table.\" /><input name=\"FileName\" description=\"The full file path and name of the schema to generate, required if the location connection property is not set. Ex:'C:\\\\scripts\\\\Employee.rsd'\" other:ispath=\"true\" /><input name=\"SimplifyNames\" description=\"Whether to output simple names for columns or not. Default is to simplify.\" /><input name=\"FileStream\" description=\"OutputStream to write the created schema. Only returned if FileName is not set.\" streamoutput=\"true\" /><output name=\"Result\" description=\"Whether or not the schema was successfully downloaded.\" /><output name=\"FileData\" description=\"The generated schema encoded in base64. Only returned if FileName and FileStream is not set.\" /></api:info><api:set attr=\"GetOp\" value=\"zohocreatoradoProviderOperationCaller\" /><api:set attr=\"PostOp\" value=\"zohocreatoradoProviderOperationCaller\" /><api:set attr=\"MergeOp\" value=\"zohocreatoradoProviderOperationCaller\" /><api:set attr=\"DeleteOp\" value=\"zohocreatoradoProviderOperationCaller\" /><api:call op=\"coreCreateSchema\" out=\"toout\"><api:push item=\"toout\" /></api:call></api:script>");
    

    // Requires ReportLinkName, RecordID and FieldLinkName. The file goes to FilePath, else to
    // FileStream, else into FileData, encoded per Encoding, which defaults to BASE64.
    scripts.put("DOWNLOADFILE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DownloadFile\" description=\"To Download a File.\"><input name=\"ReportLinkName\" xs:type=\"string\" required=\"true\" description=\"Specify Report Link Name to upload the attachment.\" /><input name=\"RecordID\" xs:type=\"string\" required=\"true\" description=\"Specify Record  Id to upload the attachment.\" /><input name=\"FieldLinkName\" xs:type=\"string\" required=\"true\" description=\"Specify Field Link Name of the report to upload the attachment.\" /><input name=\"FilePath\" xs:type=\"string\" required=\"false\" description=\"Location where it needs to be downloaded\" other:ispath=\"true\" /><input name=\"Encoding\" xs:type=\"String\" description=\"The FileData input encoding type.\" values=\"NONE,BASE64\" default=\"BASE64\" /><input name=\"FileStream\" description=\"An instance of an output stream where file data is written to. Only used if FilePath is not provided.\" streamoutput=\"true\" /><output name=\"FileData\" xs:type=\"string\" description=\"If the FilePath and FileStream are not provided, this contains the content of the file.\" /><output name=\"Status\" xs:type=\"string\" description=\"The status of the operation\" /></rsb:info><rsb:set attr=\"operationName\" value=\"DownloadFile\" /><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    
    // Same flow as DOWNLOADFILE.RSB, with two more required inputs, SubFormLinkName and
    // SubFormRecordID, and its own operationName.
    scripts.put("DOWNLOADFILEFROMSUBFORM.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DownloadFileFromSubForm\" description=\"To Download a File from a SubForm.\"><input name=\"ReportLinkName\" xs:type=\"string\" required=\"true\" description=\"Specify Report Link Name to upload the attachment.\" /><input name=\"RecordID\" xs:type=\"string\" required=\"true\" description=\"Specify Record  Id to upload the attachment.\" /><input name=\"SubFormLinkName\" xs:type=\"string\" required=\"true\" description=\"subform-LinkName.\" /><input name=\"FieldLinkName\" xs:type=\"string\" required=\"true\" description=\"Specify Field Link Nameto upload the attachment.\" /><input name=\"SubFormRecordID\" xs:type=\"string\" required=\"true\" description=\"Specify Subform Record ID of the report to upload the attachment.\" /><input name=\"FilePath\" xs:type=\"string\" required=\"false\" description=\"Location where it needs to be downloaded\" other:ispath=\"true\" /><input name=\"Encoding\" xs:type=\"String\" description=\"The FileData input encoding type.\" values=\"NONE,BASE64\" default=\"BASE64\" /><input name=\"FileStream\" description=\"An instance of an output stream where file data is written to. Only used if FilePath is not provided.\" streamoutput=\"true\" /><output name=\"FileData\" xs:type=\"string\" description=\"If the FilePath and FileStream are not provided, this contains the content of the file.\" /><output name=\"Status\" xs:type=\"string\" description=\"The status of the operation\" /></rsb:info><rsb:set attr=\"operationName\" value=\"DownloadFileFromSubForm\" /><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    

    // AuthMode defaults to APP, and CallbackUrl only matters for WEB. The Scope default is a
    // single space-separated string.
    scripts.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from ZohoCreator.\"><input name=\"AuthMode\" values=\"APP,WEB\" default=\"APP\" desc=\"The type of authentication mode to use. Select App for getting authentication tokens via a windows forms app. Select Web for getting authentication tokens via a Web app.\" /><input name=\"Scope\" desc=\"A comma-separated list of permissions to request from the user. Please check the ZohoCreator API for a list of available permissions.\" default=\"ZohoCreator.report.READ ZohoCreator.meta.application.READ ZohoCreator.meta.form.READ ZohoCreator.form.CREATE ZohoCreator.report.CREATE ZohoCreator.report.UPDATE ZohoCreator.report.DELETE ZohoCreator.dashboard.READ\" /><input name=\"CallbackUrl\" desc=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL you have specified in the AzureDevOps app settings. Only needed when the Authmode parameter is Web.\" /><input name=\"Verifier\" desc=\"The verifier returned from ZohoCRM after the user has authorized your app to have access to their data. This value will be returned as a parameter to the callback URL.\" /><input name=\"State\" desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Zoho authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" /><input name=\"AccountsServer\" desc=\"This field indicates the full Account Server URL.\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc=\"The access token used for communication with ZohoCreator.\" /><output name=\"OAuthRefreshToken\" desc=\"The OAuth refresh token. This is the same as the access token in the case of ZohoCreator.\" /><output name=\"ExpiresIn\" desc='The remaining lifetime on the access token. A -1 denotes that it will not expire.' /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" /><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    

    // Declares a single URL output. CallbackUrl, Scope and State are optional inputs, and the
    // wildcard input admits any others.
    scripts.put("GETOAUTHAUTHORIZATIONURL.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps. You will request the OAuthAccessToken from this URL.\"><input name=\"CallbackUrl\" description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL in the ZohoCreator app settings.\" /><input name=\"Scope\" description=\"A comma-separated list of scopes to request from the user. Please check the ZohoCreator API documentation for a list of available permissions.\" default=\"ZohoCreator.report.READ ZohoCreator.meta.application.READ ZohoCreator.meta.form.READ ZohoCreator.form.CREATE ZohoCreator.report.CREATE ZohoCreator.report.UPDATE ZohoCreator.report.DELETE ZohoCreator.dashboard.READ\" /><input name=\"State\" description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the ZohoCreator authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" /><input name=\"*\" /><output name=\"URL\" description=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationURL\" /><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    

    // OAuthRefreshToken is the only required input; the outputs mirror those of
    // GETOAUTHACCESSTOKEN.RSB.
    scripts.put("REFRESHOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with ZohoCreator.\"><input name=\"OAuthRefreshToken\" required=\"true\" desc=\"Set this to the token value that expired.\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc='The authentication token returned from ZohoCreator. This can be used in subsequent calls to other operations for this particular service.' /><output name=\"OAuthRefreshToken\" desc='This is the same as the access token.' /><output name=\"ExpiresIn\" desc='The remaining lifetime on the access token.' /></rsb:info><rsb:set attr=\"operationName\" value=\"RefreshOAuthAccessToken\" /><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    

    // Takes the file from FilePath, or, when no path is given, from the Content stream with
    // FileName supplying the name.
    scripts.put("UPLOADFILE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UploadFile\" description=\"Uploads any file \"><input name=\"ReportLinkName\" xs:type=\"string\" required=\"true\" description=\"Specify Report Link Nameto upload the attachment.\" /><input name=\"RecordID\" xs:type=\"string\" required=\"true\" description=\"Specify Record  Id to upload the attachment.\" /><input name=\"FieldLinkName\" xs:type=\"string\" required=\"true\" description=\"Specify Field Link Name of the report to upload the attachment.\" /><input name=\"FilePath\" xs:type=\"string\" required=\"false\" description=\"Specify the location of the attachment to upload.\" /><input name=\"FileName\" xs:type=\"string\" required=\"false\" description=\"Specify the file name with the extension in case of Content is provided\" /><input name=\"Content\" required=\"false\" description=\"The content as InputStream to be uploaded when FilePath is not specified.\" streaminput=\"true\" /><output name=\"FileName\" xs:type=\"string\" description=\"The name of the file.\" /><output name=\"FilePath\" xs:type=\"string\" description=\"The file path.\" /><output name=\"Message\" xs:type=\"string\" description=\"The status message of the operation.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"UploadFile\" /><rsb:push op=\"zohocreatoradoProviderOperationCaller\" /></rsb:script>");
    


    // Hidden entry. It shares the core license operation with SYS_INSTALLTRIALLICENSE.RSB and
    // differs only in its required inputs, ProductKey and FileLocation.
    scripts.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
    

    // Hidden entry for the core cache-clearing operation. CacheType is limited to the listed
    // values, and Name narrows the clearing to one table or procedure.
    scripts.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");
    

    // Hidden entry using the same core license operation as SYS_ACTIVATELICENSE.RSB, but its
    // required inputs are Name, Email and FileLocation.
    scripts.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
    

    // Internal entry that only declares the NextPageToken extension column and pushes no
    // operation.
    scripts.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");
  }
  

  /**
   * Defaults to a fresh empty table, so a catalog for an unknown provider answers every lookup
   * with null or an empty array. forProvider replaces it with the shared registered table itself,
   * not a copy.
   */
  private Hashtable<String, String> scripts = new Hashtable();
  

  /**
   * Follows the same default-then-replace pattern as scripts, holding the provider's extras list.
   */
  private List<String[]> extras = new ArrayList();
  
  /**
   * Private, so instances come only from forProvider or getZohoCreator.
   */
  private ScriptCatalog() {}
  

  /**
   * Upper-cases the name before lookup, so sys_tables.rsd and SYS_TABLES.RSD find the same entry.
   * A null or empty name returns null without touching the table.
   */
  public String getScript(String resourceName) {
    String upperCase;
    if ((resourceName != null) && (resourceName.length() > 0)) {
      upperCase = resourceName.toUpperCase();
      return !scripts.containsKey(upperCase) ? null : scripts.get(upperCase);
    }
    return null;
  }
  
  /**
   * Returns the list this catalog holds. For a known provider that is the shared registered list,
   * so a caller's changes are seen by every catalog for that provider.
   */
  public List<String[]> getExtras() {
    return extras;
  }
  
  /**
   * Follows getScript's rules: the check ignores case and gives false for null or empty names.
   */
  public boolean hasScript(String resourceName) {
    return getScript(resourceName) != null;
  }
  
  /**
   * Copies the keys into an array sized from the table. Keys come back upper-cased, in the
   * Hashtable's enumeration order, which is unspecified. An unknown provider gives an empty array.
   */
  public String[] getScriptNames() {
    Enumeration<String> keys = scripts.keys();
    String[] returnValue = new String[scripts.size()];
    
    int counter = 0;
    while (keys.hasMoreElements()) {
      returnValue[(counter++)] = keys.nextElement();
    }
    
    return returnValue;
  }
  
  /**
   * Shortcut for forProvider with the one provider name that the static block registers.
   */
  public static ScriptCatalog getZohoCreator() throws ProviderException {
    return forProvider("ZohoCreator");
  }
  
  /**
   * Checks the registry regardless of case. A null name throws NullPointerException from
   * toUpperCase.
   */
  public static boolean hasProvider(String providerName) {
    String upperCase = providerName.toUpperCase();
    return scriptsByProvider.containsKey(upperCase);
  }
  
  /**
   * Always returns a new catalog. For a registered name in any casing, e.g. all lower case,
   * upper-casing finds the entry and the catalog shares that provider's table and list. A null
   * name throws NullPointerException.
   */
  public static ScriptCatalog forProvider(String providerName) throws ProviderException {
    String upperCase = providerName.toUpperCase();
    ScriptCatalog catalog = new ScriptCatalog();
    
    // unknown providers get an empty catalog
    if (scriptsByProvider.containsKey(upperCase)) {
      catalog.scripts = scriptsByProvider.get(upperCase);
      catalog.extras = extrasByProvider.get(upperCase);
    }
    
    return catalog;
  }
  
  /**
   * Creates the extras list and registers it before filling it, relying on it being the same
   * object so that additions show through the registry. As shown, fillExtras adds nothing, so
   * getExtras returns an empty list.
   */
  private static void initExtras()
  {
    List<String[]> extras = new ArrayList();
    extrasByProvider.put("ZohoCreator".toUpperCase(), extras);
    fillExtras(extras);
  }
  

  private static void fillExtras(List<String[]> extras) {}
}
