-- Stand-in configuration for the chat's XMPP server: Debian's prosody on 127.0.0.1, the code's port 7222, STARTTLS
-- required with the certificate Prosody.java makes, the code's domains as virtual hosts, a MUC component whose rooms
-- open unlocked, vCards, in-band registration for visitors, one shared roster for the staff. Prosody.java fills in
-- @DIR@, @DOMAIN@ and @NOTICE@ and starts it in a temporary directory.
data_path = "@DIR@/data"
certificates = "@DIR@"
pidfile = "@DIR@/prosody.pid"
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 7222 }
c2s_direct_tls_ports = { }
legacy_ssl_ports = { }
s2s_ports = { }
http_ports = { }
https_ports = { }
c2s_require_encryption = true
ssl = { certificate = "@DIR@/cert.pem", key = "@DIR@/key.pem" }
allow_registration = true
min_seconds_between_registrations = 0
authentication = "internal_hashed"
storage = "internal"
log = { info = "@DIR@/prosody.log" }
modules_enabled = { "tls", "roster", "saslauth", "disco", "vcard", "ping", "register", "groups" }
-- the staff (agents and the control account) see each other's presence
groups_file = "@DIR@/groups.txt"
modules_disabled = { "s2s", "posix" }

VirtualHost "@DOMAIN@"
VirtualHost "@NOTICE@"
Component "conference.@DOMAIN@" "muc"
    muc_room_locking = false
