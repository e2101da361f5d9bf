-- The sample guide's main database (app id 1469), as the stand-in for the guide's content server serves it.
-- StandInServer builds main.sqlite from this file at start; each statement ends with ';' at the end of a line.

CREATE TABLE main_menu (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , icon_url, title, type, url, buttons_order INTEGER, button_id INTEGER, updated BOOL);
INSERT INTO main_menu (icon_url, title, type, url, buttons_order, button_id, updated) VALUES
 ('', 'City guide', 'separator', '', 1, 0, 0),
 ('http://api.portal.example/images/about.png', 'About the city', 'static', 'http://api.portal.example/api.php?action=getPage&pageId=1&appId=1469', 2, 0, 0),
 ('http://api.portal.example/images/museums.png', 'Museums', 'map', '1', 3, 1, 0),
 ('http://api.portal.example/images/restaurants.png', 'Restaurants', 'map', '2', 4, 2, 0),
 ('http://api.portal.example/images/hotels.png', 'Hotels', 'map', '3', 5, 3, 0),
 ('http://api.portal.example/images/search.png', 'Search', 'search', '', 6, 0, 0),
 ('http://api.portal.example/images/favorites.png', 'Favourites', 'favorites', '', 7, 0, 0),
 ('http://api.portal.example/images/route.png', 'My routes', 'route', '', 8, 0, 0),
 ('http://api.portal.example/images/categories.png', 'Categories', 'categories_list', '', 9, 0, 0),
 ('http://api.portal.example/images/contact.png', 'City Museum', 'contact', '101', 10, 1, 0),
 ('', 'Travel', 'separator', '', 11, 0, 0),
 ('http://api.portal.example/images/flights.png', 'Flights', 'flights', '', 12, 0, 0),
 ('http://api.portal.example/images/offers.png', 'Offers', 'invitation', '', 13, 0, 0),
 ('http://api.portal.example/images/shop.png', 'Souvenir shop', 'product', 'http://shopfront.example/api/json.php?option=get_products&app_id=1469', 14, 0, 0),
 ('http://api.portal.example/images/picture.png', 'City map poster', 'picture', 'http://api.portal.example/images/poster.png', 15, 0, 0),
 ('http://api.portal.example/images/web.png', 'City portal', 'webview', 'http://portal.example/', 16, 0, 0),
 ('', 'Contacts', 'separator', '', 17, 0, 0),
 ('http://api.portal.example/images/site.png', 'Tourist office site', 'site', 'http://portal.example/tourist-office', 18, 0, 0),
 ('http://api.portal.example/images/link.png', 'Transport timetable', 'link', 'http://portal.example/transport', 19, 0, 0),
 ('http://api.portal.example/images/email.png', 'Write to us', 'email', 'guide@portal.example', 20, 0, 0),
 ('http://api.portal.example/images/call.png', 'Call the guide', 'call', '', 21, 0, 0),
 ('http://api.portal.example/images/tel.png', 'Emergency', 'tel', '112', 22, 0, 0),
 ('http://api.portal.example/images/review.png', 'Rate the app', 'review', '', 23, 0, 0),
 ('http://api.portal.example/images/settings.png', 'Settings', 'settings', '', 24, 0, 0),
 ('http://api.portal.example/images/guides.png', 'Other city guides', 'apps_relations', 'http://catalog.example/appsRelations/api/getList/module/35562/v/1/?lang=en', 25, 0, 0),
 ('http://api.portal.example/images/regions.png', 'Change city', 'easy_apps_relations', '', 26, 0, 0);

CREATE TABLE left_menu (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , item_name, item_type, item_url, button_id INTEGER, button_index INTEGER);
INSERT INTO left_menu (item_name, item_type, item_url, button_id, button_index) VALUES
 ('About the city', 'static', 'http://api.portal.example/api.php?action=getPage&pageId=1&appId=1469', 0, 1),
 ('Museums', 'map', '1', 1, 2),
 ('City portal', 'webview', 'http://portal.example/', 0, 3),
 ('Search', 'search', '', 0, 4),
 ('Flights', 'flights', '', 0, 5),
 ('Transport timetable', 'link', 'http://portal.example/transport', 0, 6),
 ('Rate the app', 'review', '', 0, 7),
 ('My map', 'map_editable', '', 0, 8),
 ('Route planner', 'routing', '', 0, 9),
 ('Write to us', 'contact_us', 'guide@portal.example', 0, 10),
 ('Settings', 'settings', '', 0, 11);

CREATE TABLE markers (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , icon_url , name NOT NULL , latitude FLOAT NOT NULL, longitude FLOAT NOT NULL, more_info_url, description,favorite BOOL, map_name TEXT, map_id INTEGER, recommended BOOL, user_point BOOL, server_id INTEGER, country , city , address, gallery, gallery_author TEXT, author TEXT, updated BOOL, tel_ext, website, email, opening_hours, descriptionAuthor, descriptionUrl, ratingPlus, ratingMinus);
INSERT INTO markers (icon_url, name, latitude, longitude, more_info_url, description, favorite, map_name, map_id, recommended, user_point, server_id, country, city, address, gallery, gallery_author, author, updated, tel_ext, website, email, opening_hours, descriptionAuthor, descriptionUrl, ratingPlus, ratingMinus) VALUES
 ('http://api.portal.example/images/museums.png', 'City Museum', 55.7520, 37.6175, 'http://api.portal.example/api.php?action=getPoint&serverId=101&appId=1469', 'The history of the city from its founding.', 0, 'Museums', 1, 1, 0, 101, 'Russia', 'Moscow', 'Red Square 1', 'http://api.portal.example/images/photo_museum.png', 'A. Photographer', 'openstreetmap.org', 0, '+7 495 000-01-01', 'http://portal.example/museum', 'museum@portal.example', '10:00-18:00', '1', 'http://portal.example/wiki/city-museum', 12, 1),
 ('http://api.portal.example/images/museums.png', 'Art Gallery', 55.7475, 37.6050, 'http://api.portal.example/api.php?action=getPoint&serverId=102&appId=1469', 'Paintings of five centuries.', 0, 'Museums', 1, 0, 0, 102, 'Russia', 'Moscow', 'Volkhonka 12', 'http://api.portal.example/images/photo_gallery.png', 'B. Painter', 'Guide team', 0, '+7 495 000-01-02', 'http://portal.example/gallery', 'gallery@portal.example', '11:00-20:00', '2', 'http://portal.example/wiki/art-gallery', 5, 0),
 ('http://api.portal.example/images/museums.png', 'History Museum', 55.7553, 37.6178, 'http://api.portal.example/api.php?action=getPoint&serverId=103&appId=1469', 'Archaeology and old maps.', 0, 'Museums', 1, 0, 0, 103, 'Russia', 'Moscow', 'Red Square 3', '', '', 'openstreetmap.org', 0, '', '', '', '10:00-17:00', '', '', 0, 0),
 ('http://api.portal.example/images/restaurants.png', 'Cafe Central', 55.7580, 37.6200, 'http://api.portal.example/api.php?action=getPoint&serverId=201&appId=1469', 'Coffee and cakes.', 0, 'Restaurants', 2, 1, 0, 201, 'Russia', 'Moscow', 'Nikolskaya 10', '', '', 'openstreetmap.org', 0, '+7 495 000-02-01', '', '', '08:00-23:00', '', '', 3, 0),
 ('http://api.portal.example/images/restaurants.png', 'River Restaurant', 55.7440, 37.6300, 'http://api.portal.example/api.php?action=getPoint&serverId=202&appId=1469', 'Fish dishes by the river.', 0, 'Restaurants', 2, 0, 0, 202, 'Russia', 'Moscow', 'Embankment 5', '', '', 'openstreetmap.org', 0, '', '', '', '12:00-24:00', '', '', 0, 2),
 ('http://api.portal.example/images/restaurants.png', 'Pizza Corner', 55.7610, 37.6090, 'http://api.portal.example/api.php?action=getPoint&serverId=203&appId=1469', 'Pizza from a wood oven.', 0, 'Restaurants', 2, 0, 0, 203, 'Russia', 'Moscow', 'Tverskaya 7', '', '', 'openstreetmap.org', 0, '', '', '', '11:00-23:00', '', '', 1, 1),
 ('http://api.portal.example/images/hotels.png', 'Grand Hotel', 55.7570, 37.6150, 'http://api.portal.example/api.php?action=getPoint&serverId=301&appId=1469', 'Rooms with a view of the square.', 0, 'Hotels', 3, 1, 0, 301, 'Russia', 'Moscow', 'Okhotny Ryad 2', 'http://api.portal.example/images/photo_hotel.png', 'C. Traveller', 'Guide team', 0, '+7 495 000-03-01', 'http://portal.example/grand-hotel', 'hotel@portal.example', '00:00-24:00', '1', 'http://portal.example/wiki/grand-hotel', 8, 0),
 ('http://api.portal.example/images/hotels.png', 'Park Hotel', 55.7400, 37.6250, 'http://api.portal.example/api.php?action=getPoint&serverId=302&appId=1469', 'A quiet hotel by the park.', 0, 'Hotels', 3, 0, 0, 302, 'Russia', 'Moscow', 'Krymsky Val 9', '', '', 'openstreetmap.org', 0, '', '', '', '00:00-24:00', '', '', 0, 0);

CREATE VIRTUAL TABLE markers_virtual USING fts4 (name NOT NULL, latitude FLOAT NOT NULL, longitude FLOAT NOT NULL, server_id INTEGER, tokenize=unicode61);
INSERT INTO markers_virtual (name, latitude, longitude, server_id) SELECT name, latitude, longitude, server_id FROM markers;

CREATE TABLE map_list (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , map_id INTEGER , map_name TEXT, map_icon TEXT, type_id INTEGER);
INSERT INTO map_list (map_id, map_name, map_icon, type_id) VALUES
 (1, 'Museums', 'http://api.portal.example/images/museums.png', 1),
 (2, 'Restaurants', 'http://api.portal.example/images/restaurants.png', 2),
 (3, 'Hotels', 'http://api.portal.example/images/hotels.png', 3);

CREATE TABLE author (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , authorId, author, authorUrl, license);
INSERT INTO author (authorId, author, authorUrl, license) VALUES
 ('1', 'City encyclopedia', 'http://portal.example/wiki', 'CC BY-SA 3.0'),
 ('2', 'Art lovers club', 'http://portal.example/art', 'CC BY 4.0');

CREATE TABLE version (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , sqlite);
INSERT INTO version (sqlite) VALUES ('2');

CREATE VIRTUAL TABLE addr_search_virtual USING fts4 (msa_address, name, latitude, longitude, server_id, tokenize=unicode61);
INSERT INTO addr_search_virtual (msa_address, name, latitude, longitude, server_id) VALUES
 ('Red Square 1', 'City Museum', '55.7520', '37.6175', '101'),
 ('Volkhonka 12', 'Art Gallery', '55.7475', '37.6050', '102'),
 ('Tverskaya 7', '', '55.7610', '37.6090', ''),
 ('Krymsky Val 9', 'Park Hotel', '55.7400', '37.6250', '302');

CREATE TABLE orders (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , product_id INTEGER NOT NULL , icon_url  NOT NULL , amount INTEGER, product_name , price , sent BOOL);

CREATE TABLE airport (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , code, name);
INSERT INTO airport (code, name) VALUES
 ('MOW', 'Moscow'),
 ('LED', 'Saint Petersburg'),
 ('BER', 'Berlin'),
 ('PAR', 'Paris'),
 ('IST', 'Istanbul');

CREATE TABLE airport_name (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , code, name);
INSERT INTO airport_name (code, name) VALUES
 ('SVO', 'Sheremetyevo'),
 ('DME', 'Domodedovo'),
 ('LED', 'Pulkovo'),
 ('BER', 'Berlin Brandenburg'),
 ('CDG', 'Charles de Gaulle'),
 ('IST', 'Istanbul Airport');
